package app.content;

/**
 * One deal row as the server lists it; the constructor takes the JSON keys id, name, channel,
 * attributes, price, strategy and link in that order. price is the "a/b" text, strategy the id of
 * its strategy page.
 */
public class PopularItem {
    public String id;
    public String name;
    public String channel;
    public String attributes;
    public String price;
    public String strategy;
    public String link;

    public PopularItem(String id, String name, String channel, String attributes, String price,
                       String strategy, String link) {
        this.id = id;
        this.name = name;
        this.channel = channel;
        this.attributes = attributes;
        this.price = price;
        this.strategy = strategy;
        this.link = link;
    }
}
