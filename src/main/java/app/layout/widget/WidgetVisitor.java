/*
 * Callback type that receives a constraint widget container to visit.
 */
package app.layout.widget;

import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

public interface WidgetVisitor {
    public void visit(ConstraintWidgetContainer widget);
}
