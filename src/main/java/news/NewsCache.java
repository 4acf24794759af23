package news;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ニュースキャッシュクラス。
 */
public class NewsCache {

    /** ニュースカテゴリ。 */
    private Map<NewsCategory, List<NewsItem>> categories = null;

    /**
     * カテゴリをクリアする。
     */
    public void clear() {
        // After clear the map is null again, so snapshot returns null rather than an empty map.
        if (categories != null) {
            categories.clear();
            categories = null;
        }
    }

    /**
     * ニュースカテゴリのスナップショット(コピー)を取得する。
     *
     * @return コピー済みのニュースカテゴリを返す。
     */
    public Map<NewsCategory, List<NewsItem>> snapshot() {
        // Null means nothing has been stored; an empty map means a store with no categories.
        Map<NewsCategory, List<NewsItem>> ret = null;

        if (categories != null) {
            ret = new HashMap<>();

            for (Map.Entry<NewsCategory, List<NewsItem>> e : categories.entrySet()) {
                // Only the map is copied; the item lists are shared, so changes to a list show in
                // both this cache and the snapshot.
                ret.put(e.getKey(), e.getValue());
            }
        }
        return ret;
    }

    /**
     * ニュースカテゴリをセットする。
     * 引数で渡したニュースカテゴリをコピーしてセットする。
     * 既存のカテゴリがある場合に関しては、一度クリアした後でセットされる。
     *
     * @param categories ニュースカテゴリ
     */
    public void store(Map<NewsCategory, List<NewsItem>> categories) {
        // Clearing first means a null argument leaves the cache empty instead of keeping old data.
        clear();

        if (categories != null) {
            this.categories = new HashMap<>();

            for (Map.Entry<NewsCategory, List<NewsItem>> e : categories.entrySet()) {
                // Lists are stored by reference, not copied, so later edits by the caller reach
                // the cache.
                this.categories.put(e.getKey(), e.getValue());
            }
        }
    }

}
