package com.zennolor.asc.cse.lch.welleza;

import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;

/**
 * 接続相手へのファイル送信の経過と結果を受け取るリスナー
 */
interface IDppFileSendListener {
	void onFailed(in TransferErrorCode errorCode, int albumErrorCode);
	void onFinish();
	void onProgressUpdate(int current, int total);
}
