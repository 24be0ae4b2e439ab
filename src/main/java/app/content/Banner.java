/*
 * Holds one banner's image path, which BannerAdapter appends to a server folder URL, and its
 * title.
 */
package app.content;

public class Banner {
    public String imagePath;
    public String title;

    public Banner(String type, String imagePath, String title) {
        this.imagePath = imagePath;
        this.title = title;
    }
}
