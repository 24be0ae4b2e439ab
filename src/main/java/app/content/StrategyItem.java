/*
 * A PopularItem with an added subtype string. The other seven constructor arguments are passed to
 * PopularItem as given.
 */
package app.content;

public class StrategyItem extends PopularItem {
    public String subtype;
    public StrategyItem(String id, String name, String channel, String attributes, String price, String strategy, String link, String subtype) {
        super(id, name, channel, attributes, price, strategy, link);
        this.subtype = subtype;
    }
}
