/*
 * A constraint widget that owns a list of child widgets and passes solver variable resets down to
 * each of them. resolveAll walks the tree by recursing into any child that is itself a container.
 */
package app.layout.widget;

import androidx.constraintlayout.solver.Cache;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class ContainerWidget extends ConstraintWidget {

    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public ContainerWidget() {

    }

    @Override
    public void reset() {
        // Children are cleared before the base reset runs, so after reset the container holds no
        // child.
        children.clear();
        super.reset();
    }

    /**
     * Passes the argument on to every child as well
     */
    @Override
    public void resetSolverVariables(Cache visibility) {
        super.resetSolverVariables(visibility);
        // The size is read once before the loop, so no child may be added or removed while the
        // loop runs.
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget child = children.get(i);
            child.resetSolverVariables(visibility);
        }
    }

    public void resolveAll() {
        // Returns at once on a null list; the field starts as an empty list, so this matters only
        // if it is reassigned to null.
        if (children == null) return;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget child = children.get(i);

            if (child instanceof ContainerWidget) {
                ContainerWidget container = (ContainerWidget) child;
                container.resolveAll();
            }
        }
    }
}
