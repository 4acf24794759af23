package welleza.voicesynthesis;

/** Interface used to notify app about completion of audio. */
public interface VoiceSynthesisListener {

  /**
   * コールバック PCMデータ附き
   *
   * @param data data
   */
  void onPcmData(byte[] data);

  /**
   * コールバック DB コピー完了後
   *
   * @param isSuccess true:成功 false:失敗
   */
  void onCopyDbComplete(boolean isSuccess);
}
