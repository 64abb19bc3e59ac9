/*
 * Lists the account's tags as removable chips in a wrapping container, followed by a button that
 * opens AddTagActivity. setValue rebuilds the container from the account's tag string, split on
 * newlines, and it runs in onCreate and again in every onResume. Because of that rerun, tags added
 * in AddTagActivity show up on return. Removing a chip asks the AccountController to delete the
 * tag by its displayed text, and tapping a chip hides the delete icons of every other chip.
 * onCreate's call order matters: the views and the controller must exist before setValue and
 * setListener use them.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.AddTagTextView;
import com.ralreno.oncon.widget.AutoWrapViewGroup;
import com.ralreno.oncon.widget.CancleableTextView;

import unnamed.AccountController;
import unnamed.BaseController;
import unnamed.StringUtils2;

public class ShowTagActivity extends BaseActivity {
    public AutoWrapViewGroup tagContainer;
    public AddTagTextView addTagView;
    public BaseController tagController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        initController();
        setValue();
        setListener();
    }

    private void initContentView() {
        this.setContentView(R.layout.activity_showtag);
    }

    private void initController() {
        tagController = new AccountController(this);
    }

    private void initView() {
        tagContainer = (AutoWrapViewGroup) findViewById(R.id.AWVG_tag_value);
        addTagView = new AddTagTextView(this);
    }


    private void setListener() {
        addTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowTagActivity.this, AddTagActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Besides the base handling, only the title bar's left button is acted on here, and it closes
     * the screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        this.setValue();
    }


    public void setValue() {
        // Clearing first keeps repeated calls, one from onCreate and one from each onResume, from
        // duplicating chips. It also detaches addTagView so it can be added again at the end
        // without already having a parent.
        tagContainer.removeAllViews();
        if (!StringUtils2.isEmpty(AccountData.getInstance().getTag())) {
            String tagStr = AccountData.getInstance().getTag();
            // For example, "work\nfamily" gives two chips. "a\n\nb" gives three, the middle one
            // with empty text, because split keeps inner empty strings and drops only trailing
            // ones.
            String[] tags = tagStr.split("\n");
            if (tags != null && tags.length > 0) {
                for (final String tag : tags) {
                    final CancleableTextView cancleableTextView = new CancleableTextView(this);
                    cancleableTextView.setValue(tag);
                    // Deletion uses the chip's current text rather than the loop variable, so the
                    // text shown is what gets removed.
                    cancleableTextView.setOnDispearListener(new CancleableTextView.OnDispearListener() {
                        @Override
                        public void onDispear() {
                            ((AccountController) tagController).deleteTag(cancleableTextView
                                    .getCancleable_textview_TV().getText()
                                    .toString());
                        }
                    });
                    cancleableTextView.setAfterTVClickListener(new CancleableTextView.AfterTVClickListener() {

                        @Override
                        public void onAfterTVClick() {
                            // Children that are not CancleableTextView, such as the add button,
                            // are skipped, and so is the tapped chip itself.
                            for (int i = 0; i < tagContainer.getChildCount(); i++) {
                                if (tagContainer.getChildAt(i) instanceof CancleableTextView) {
                                    CancleableTextView child = (CancleableTextView) tagContainer.getChildAt(i);
                                    if (child != cancleableTextView) {
                                        child.getCancleable_textview_IV().setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    });
                    tagContainer.addView(cancleableTextView);
                }
            }
        }
        // The add button always ends up as the last child, after any chips.
        tagContainer.addView(addTagView);
    }
}
