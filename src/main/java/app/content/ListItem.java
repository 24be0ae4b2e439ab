/*
 * Base entry of the catalog list, where type selects the row kind.
 */
package app.content;

public class ListItem {
    /**
     * 201=横幅Banner(BannerResponse)
     * 202=CategoryGroup
     */
    public int type;
}
