/*
 * Binds the fragment's ImageView fields and its two click targets to the views of an inflated
 * layout, and later undoes that binding. The constructor looks up each field's id under the given
 * root with findOptionalViewAsType, so an id missing from the current page's layout leaves the
 * field null instead of failing. It attaches listeners to next_img and finish_img only when they
 * exist. It keeps the target and the two clickable views so that unbind can null every field,
 * detach the listeners and drop the target. The constructor must run before unbind, and unbind may
 * run only once.
 */
package com.galbetia.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbetia.R;

/**
 * Generic over T so a subclass of NewsGuideFragment can reuse these bindings; target becomes null
 * after unbind, which is how a repeated unbind is detected.
 */
public class NewsGuideFragment_ViewBinding<T extends NewsGuideFragment> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listeners set here; null when the layout lacks the view.
     */
    private View nextView;
    private View finishView;

    /**
     * Must be called on the main thread with the root view of the layout the fragment has just
     * inflated.
     */
    @UiThread
    public NewsGuideFragment_ViewBinding(final T target, View source) {
        this.target = target;
        // A view found with the wrong type makes findOptionalViewAsType throw, and the quoted
        // field name is what its error message reports; an absent id just gives null.
        target.teach11Img = Utils.findOptionalViewAsType(source, R.id.teach_1_1_img, "field 'teach11Img'", ImageView.class);
        target.teach12Img = Utils.findOptionalViewAsType(source, R.id.teach_1_2_img, "field 'teach12Img'", ImageView.class);
        target.teach21TopImg = Utils.findOptionalViewAsType(source, R.id.teach_2_1_top_img, "field 'teach21TopImg'", ImageView.class);
        target.teach21BottomImg = Utils.findOptionalViewAsType(source, R.id.teach_2_1_bottom_img, "field 'teach21BottomImg'", ImageView.class);
        target.teach22Img = Utils.findOptionalViewAsType(source, R.id.teach_2_2_img, "field 'teach22Img'", ImageView.class);
        target.teach31Img = Utils.findOptionalViewAsType(source, R.id.teach_3_1_img, "field 'teach31Img'", ImageView.class);
        target.teach32Img = Utils.findOptionalViewAsType(source, R.id.teach_3_2_img, "field 'teach32Img'", ImageView.class);
        target.teach33Img = Utils.findOptionalViewAsType(source, R.id.teach_3_3_img, "field 'teach33Img'", ImageView.class);
        target.teach38Img = Utils.findOptionalViewAsType(source, R.id.teach_3_8_img, "field 'teach38Img'", ImageView.class);
        target.teach41Img = Utils.findOptionalViewAsType(source, R.id.teach_4_1_img, "field 'teach41Img'", ImageView.class);
        target.teach51Img = Utils.findOptionalViewAsType(source, R.id.teach_5_1_img, "field 'teach51Img'", ImageView.class);
        target.teach52Img = Utils.findOptionalViewAsType(source, R.id.teach_5_2_img, "field 'teach52Img'", ImageView.class);
        target.teach61Img = Utils.findOptionalViewAsType(source, R.id.teach_6_1_img, "field 'teach61Img'", ImageView.class);
        target.teach63Img = Utils.findOptionalViewAsType(source, R.id.teach_6_3_img, "field 'teach63Img'", ImageView.class);
        target.teach71Img = Utils.findOptionalViewAsType(source, R.id.teach_7_1_img, "field 'teach71Img'", ImageView.class);
        target.teach73Img = Utils.findOptionalViewAsType(source, R.id.teach_7_3_img, "field 'teach73Img'", ImageView.class);
        target.teach74Img = Utils.findOptionalViewAsType(source, R.id.teach_7_4_img, "field 'teach74Img'", ImageView.class);
        target.teach81Img = Utils.findOptionalViewAsType(source, R.id.teach_8_1_img, "field 'teach81Img'", ImageView.class);
        target.teach82Img = Utils.findOptionalViewAsType(source, R.id.teach_8_2_img, "field 'teach82Img'", ImageView.class);
        target.teach91Img = Utils.findOptionalViewAsType(source, R.id.teach_9_1_img, "field 'teach91Img'", ImageView.class);
        target.teach92Img = Utils.findOptionalViewAsType(source, R.id.teach_9_2_img, "field 'teach92Img'", ImageView.class);
        target.teach101Img = Utils.findOptionalViewAsType(source, R.id.teach_10_1_img, "field 'teach101Img'", ImageView.class);
        target.teach11EnImg = Utils.findOptionalViewAsType(source, R.id.teach_1_1_en_img, "field 'teach11EnImg'", ImageView.class);
        target.teach12EnImg = Utils.findOptionalViewAsType(source, R.id.teach_1_2_en_img, "field 'teach12EnImg'", ImageView.class);
        target.teach21TopEnImg = Utils.findOptionalViewAsType(source, R.id.teach_2_1_top_en_img, "field 'teach21TopEnImg'", ImageView.class);
        target.teach21BottomEnImg = Utils.findOptionalViewAsType(source, R.id.teach_2_1_bottom_en_img, "field 'teach21BottomEnImg'", ImageView.class);
        target.teach22EnImg = Utils.findOptionalViewAsType(source, R.id.teach_2_2_en_img, "field 'teach22EnImg'", ImageView.class);
        target.teach31EnImg = Utils.findOptionalViewAsType(source, R.id.teach_3_1_en_img, "field 'teach31EnImg'", ImageView.class);
        target.teach32EnImg = Utils.findOptionalViewAsType(source, R.id.teach_3_2_en_img, "field 'teach32EnImg'", ImageView.class);
        target.teach41EnImg = Utils.findOptionalViewAsType(source, R.id.teach_4_1_en_img, "field 'teach41EnImg'", ImageView.class);
        target.teach51EnImg = Utils.findOptionalViewAsType(source, R.id.teach_5_1_en_img, "field 'teach51EnImg'", ImageView.class);
        target.teach52EnImg = Utils.findOptionalViewAsType(source, R.id.teach_5_2_en_img, "field 'teach52EnImg'", ImageView.class);
        target.teach61EnImg = Utils.findOptionalViewAsType(source, R.id.teach_6_1_en_img, "field 'teach61EnImg'", ImageView.class);
        target.teach63EnImg = Utils.findOptionalViewAsType(source, R.id.teach_6_3_en_img, "field 'teach63EnImg'", ImageView.class);
        target.teach71EnImg = Utils.findOptionalViewAsType(source, R.id.teach_7_1_en_img, "field 'teach71EnImg'", ImageView.class);
        target.teach73EnImg = Utils.findOptionalViewAsType(source, R.id.teach_7_3_en_img, "field 'teach73EnImg'", ImageView.class);
        target.teach81EnImg = Utils.findOptionalViewAsType(source, R.id.teach_8_1_en_img, "field 'teach81EnImg'", ImageView.class);
        target.teach82EnImg = Utils.findOptionalViewAsType(source, R.id.teach_8_2_en_img, "field 'teach82EnImg'", ImageView.class);
        target.teach91EnImg = Utils.findOptionalViewAsType(source, R.id.teach_9_1_en_img, "field 'teach91EnImg'", ImageView.class );
        target.teach92EnImg = Utils.findOptionalViewAsType(source, R.id.teach_9_2_en_img, "field 'teach92EnImg'", ImageView.class );
        target.teach101EnImg = Utils.findOptionalViewAsType(source, R.id.teach_10_1_en_img, "field 'teach101EnImg'", ImageView.class);
        target.teach1014EnImg = Utils.findOptionalViewAsType(source, R.id.teach_10_4_en_img, "field 'teach1014EnImg'", ImageView.class);
        // next_img and finish_img are looked up with plain findViewById, matching the @Optional
        // handler, so a page may have either, both or neither.
        View view;
        view = source.findViewById(R.id.next_img);
        if (view != null) {
            nextView = view;
            // DebouncingOnClickListener filters a quick repeated tap before passing the view on,
            // so rapid taps are not all forwarded to onViewClicked.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    // The clicked view is forwarded so onViewClicked can branch on its id.
                    target.onViewClicked(clickedView);
                }
            });
        }
        view = source.findViewById(R.id.finish_img);
        if (view != null) {
            finishView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onViewClicked(clickedView);
                }
            });
        }
    }

    /**
     * Releases every reference into the view tree so the fragment no longer holds views after they
     * are destroyed.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws here, because the first call set target to null at its end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulls the same fields the constructor assigned, in the same order; a field added there
        // must be cleared here too.
        target.teach11Img = null;
        target.teach12Img = null;
        target.teach21TopImg = null;
        target.teach21BottomImg = null;
        target.teach22Img = null;
        target.teach31Img = null;
        target.teach32Img = null;
        target.teach33Img = null;
        target.teach38Img = null;
        target.teach41Img = null;
        target.teach51Img = null;
        target.teach52Img = null;
        target.teach61Img = null;
        target.teach63Img = null;
        target.teach71Img = null;
        target.teach73Img = null;
        target.teach74Img = null;
        target.teach81Img = null;
        target.teach82Img = null;
        target.teach91Img = null;
        target.teach92Img = null;
        target.teach101Img = null;
        target.teach11EnImg = null;
        target.teach12EnImg = null;
        target.teach21TopEnImg = null;
        target.teach21BottomEnImg = null;
        target.teach22EnImg = null;
        target.teach31EnImg = null;
        target.teach32EnImg = null;
        target.teach41EnImg = null;
        target.teach51EnImg = null;
        target.teach52EnImg = null;
        target.teach61EnImg = null;
        target.teach63EnImg = null;
        target.teach71EnImg = null;
        target.teach73EnImg = null;
        target.teach81EnImg = null;
        target.teach82EnImg = null;
        target.teach91EnImg = null;
        target.teach92EnImg = null;
        target.teach101EnImg = null;
        target.teach1014EnImg = null;

        // Detaching the listeners drops the anonymous classes that hold target, so the views no
        // longer reach the fragment.
        if (nextView != null) {
            nextView.setOnClickListener(null);
            nextView = null;
        }
        if (finishView != null) {
            finishView.setOnClickListener(null);
            finishView = null;
        }

        // Cleared last; this is the value the check at the top tests to detect a repeated call.
        this.target = null;
    }
}
