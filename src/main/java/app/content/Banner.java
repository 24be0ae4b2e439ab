package app.content;

public class Banner {
    public String imagePath;
    public String title;

    public Banner(String id, String imagePath, String title) {
        this.imagePath = imagePath;
        this.title = title;
    }
}
