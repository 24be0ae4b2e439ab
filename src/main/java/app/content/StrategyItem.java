package app.content;

public class StrategyItem extends PopularItem {
    public String id;
    public StrategyItem(String a, String b, String c, String d, String e, String f, String g, String id) {
        super(a, b, c, d, e, f, g);
        this.id = id;
    }
}
