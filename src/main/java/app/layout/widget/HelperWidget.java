/*
 * A constraint widget that keeps its children in an array and can add them to a solver group. It
 * then looks up each child's dependents along the given orientation, collecting them into the rows
 * and that group.
 */
package app.layout.widget;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.solver.widgets.analyzer.Grouping;
import androidx.constraintlayout.solver.widgets.analyzer.WidgetGroup;

import java.util.ArrayList;

public class HelperWidget extends ConstraintWidget implements WidgetVisitor {

    /**
     * Only the first childCount slots are read, and the array starts with room for four.
     */
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    public HelperWidget() {

    }

    /**
     * Adds every child to the group first, then processes each child against the rows.
     */
    public void resolveChildren(ArrayList<WidgetGroup> rows, int orientation, WidgetGroup group) {
        for (int i = 0; i < childCount; i++) {
            group.add(children[i]);
        }
        // This runs only after the first loop, so every findDependents call sees all children
        // already in the group.
        for (int i = 0; i < childCount; i++) {
            Grouping.findDependents(children[i], orientation, rows, group);
        }
    }

    @Override
    public void visit(ConstraintWidgetContainer widget) {

    }
}
