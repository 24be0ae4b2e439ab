/*
 * Plain holder for one news entry: image file name, title, summary, time text, source and link,
 * all public and set by the constructor.
 */
package app.content;

public class BriefNewsItem {
    public String image;

    public String title;

    public String summary;

    public String time;

    public String source;

    public String link;

    public BriefNewsItem(final int id, String image, String title,
                         String summary, String time, String source,
                         String link) {
        this.image = image;
        this.title = title;
        this.summary = summary;
        this.time = time;
        this.source = source;
        this.link = link;
    }
}
