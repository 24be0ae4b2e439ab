package app.layout.widget;

import androidx.constraintlayout.solver.widgets.d_2;

public interface WidgetVisitor {
    /**
     * Single callback receiving one widget; implementations may leave it empty.
     */
    public void visit(d_2 widget);
}
