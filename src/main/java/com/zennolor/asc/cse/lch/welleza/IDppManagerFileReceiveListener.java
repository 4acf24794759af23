/*
 * Receives progress as current of total, then either the received bytes or a transfer error with a
 * TOC code.
 */
package com.zennolor.asc.cse.lch.welleza;

import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;

/**
 * DppManager.requestReceiveTocDataSequence の経過と結果を UIスレッドで受け取るリスナー
 */
public interface IDppManagerFileReceiveListener {
	void onProgressUpdate(int current, int total);

	void onFinish(byte[] data);

	void onFailed(TransferErrorCode errorCode, int tocErrorCode);
}
