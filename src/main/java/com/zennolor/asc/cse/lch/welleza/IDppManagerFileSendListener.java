/*
 * Receives progress as current of total, then either completion or a transfer error with the
 * remote code.
 */
package com.zennolor.asc.cse.lch.welleza;

import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;

/**
 * DppManager.requestSendAlbumDataSequence の経過と結果を UIスレッドで受け取るリスナー
 */
public interface IDppManagerFileSendListener {
	void onProgressUpdate(int current, int total);

	void onFinish();

	void onFailed(TransferErrorCode errorCode, int remoteErrorCode);
}
