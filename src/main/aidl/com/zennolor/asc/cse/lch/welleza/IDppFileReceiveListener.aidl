package com.zennolor.asc.cse.lch.welleza;

import com.zennolor.asc.cse.lch.welleza.data.TransferErrorCode;

/**
 * 接続相手からのファイル受信を受け取るリスナー。データは prepareBlob で得た番号の BLOB へ分割して渡される。
 */
interface IDppFileReceiveListener {
	void onFailed(in TransferErrorCode errorCode, int tocErrorCode);
	void onFinish(int handle);
	void onProgressUpdate(int current, int total);
	int prepareBlob();
	boolean putBlog(int blobHandle, in byte[] data);
}
