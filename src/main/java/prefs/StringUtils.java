package prefs;

/**
 * 文字列に対するユーティリティクラス。
 */
public class StringUtils {

    /**
     * 文字列が空かどうか判定する。
     * 
     * @param cs 判定対象文字列
     * @return 文字列が空の場合は真を、
     *         文字列が空でない場合は偽を返す
     */
    public static boolean isEmpty(CharSequence cs) {
        // Null and zero length are treated alike, so callers need no separate null check before
        // using this.
        return cs == null || cs.length() == 0;
    }
    
    /**
     * 2つの文字列を等値比較する。
     * 
     * @param c1 文字列1
     * @param c2 文字列2
     * @return 2つの文字列が等しい場合は真を、
     *         2つの文字列のどちらかが異なる場合は偽を返す。
     *         但し、片方の文字列がnullの場合は、
     *         空文字列("")を代用して比較を行う。
     *         よって、2つの文字列がnullの場合は真を返す。
     */
    public static boolean equalsIgnoreNull(CharSequence c1, CharSequence c2) {
        if (c1 == null) {
            c1 = "";  // nullの場合は空文字列に置き換え比較を行う
        }
        if (c2 == null) {
            c2 = "";  // nullの場合は空文字列に置き換え比較を行う
        }
        // String以外のCharSequenceはStringに変換してから比較する
        return (!(c1 instanceof String) ? String.valueOf(c1) : c1)
                .equals(!(c2 instanceof String) ? String.valueOf(c2) : c2);
    }
    
}
