package com.valvira.crypted.floatingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Moves the attached view upward while a Snackbar is shown.
 */
public class MoveUpwardBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Instantiates a new Move upward behavior.
     */
    public MoveUpwardBehavior() {
        super();
    }

    /**
     * Instantiates a new Move upward behavior.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public MoveUpwardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,@NonNull View child,@NonNull View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent,@NonNull View child, View dependency) {
        final float translationY = Math.min(0, ViewCompat.getTranslationY(dependency) - dependency.getHeight());
        ViewCompat.setTranslationY(child, translationY);
        return true;
    }

    @Override
    public void onDependentViewRemoved(@NonNull CoordinatorLayout parent,@NonNull View child, @NonNull View dependency) {
        ViewCompat.animate(child).translationY(0).start();
    }


}
