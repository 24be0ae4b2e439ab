/*
 * Carries a list of banners inside a ListItem subtype.
 */
package app.content;

import java.util.List;

public class BannerResponse extends ListItem {
    public List<Banner> banners;
}
