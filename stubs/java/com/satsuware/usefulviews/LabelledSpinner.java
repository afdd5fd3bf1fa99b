// Stand-in for com.satsuware.usefulviews.LabelledSpinner: a vertical LinearLayout of a label
// (XML attribute app:labelText) above a Spinner.
package com.satsuware.usefulviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import id.ac.lorbetor.lp3icollege.R;

public class LabelledSpinner extends LinearLayout {

    public interface OnItemChosenListener {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    private final TextView label;
    private final Spinner spinner;
    private OnItemChosenListener listener;

    public LabelledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        // Only app:labelText is read here; the library also takes attributes such as widgetColor
        // and spinnerEntries, which this stub ignores.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelledSpinner);
        label.setText(a.getString(R.styleable.LabelledSpinner_labelText));
        a.recycle();
        spinner = new Spinner(context);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The library's view also has a divider and an error label under the spinner; this stub
        // adds only the label and the spinner.
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onItemChosen(LabelledSpinner.this, parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (listener != null) listener.onNothingChosen(LabelledSpinner.this, parent);
            }
        });
    }

    /** Items shown with itemLayout, whose root must be a TextView, and dropdownLayout. */
    @SuppressWarnings("unchecked")
    public void setItemsArray(List<?> items, int itemLayout, int dropdownLayout) {
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getContext(), itemLayout, (List<Object>) items);
        adapter.setDropDownViewResource(dropdownLayout);
        spinner.setAdapter(adapter);
    }

    public void setItemsArray(CharSequence[] items) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public void setOnItemChosenListener(OnItemChosenListener listener) {
        this.listener = listener;
    }
}
