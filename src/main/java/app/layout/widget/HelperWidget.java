package app.layout.widget;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.d_2;

import java.util.ArrayList;

import n.g_2;
import n.j_2;

public class HelperWidget extends ConstraintWidget implements WidgetVisitor {

    /**
     * Starts with four slots. childCount, not the array length, marks how many entries are valid.
     */
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    public HelperWidget() {

    }

    /**
     * Adds every child to the group first, then processes each child against the rows.
     */
    public void resolveChildren(ArrayList<j_2> rows, int orientation, j_2 group) {
        for (int i = 0; i < childCount; i++) {
            group.a(children[i]);
        }
        for (int i = 0; i < childCount; i++) {
            // By now the group already holds every child, including ones not yet processed here.
            g_2.a(children[i], orientation, rows, group);
        }
    }

    @Override
    public void visit(d_2 widget) {

    }
}
