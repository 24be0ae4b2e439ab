package app.content;

import java.util.List;

//分组对象实现父类对象
public class CategoryGroup extends ListItem {
    //大标题后面跟着的子列表对象
    public List<PopularItem> items;
}
