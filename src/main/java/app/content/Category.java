/*
 * Holds a category's numeric id and name, both set by the constructor.
 */
package app.content;

public class Category {
    public int id;
    public String name;

    public Category(int id, String name, String imagePath) {
        this.id = id;
        this.name = name;
    }
}
