/*
 * Shows a list of options as one of three widgets, chosen by model.selectType: a button that opens
 * a searchable dialog list (type 1), a NumberPicker drawn as a ring or wheel (type 2 with a picker
 * type), or otherwise a dropdown Spinner. The constructor builds the chosen widget inside a
 * vertical root layout. Options arrive through addItem, then attachAndMeasure installs them as an
 * adapter or as picker labels, sizes the widget and adds root to the container. bindListeners then
 * wires the change reporting. In picker mode, valuesLoaded and placeholderRemoved decide how a
 * picker value maps to a position in items. ValueScroller can step the picker toward a target and
 * tint the ring by ColorRule ranges along the way.
 */
package com.evdelia.webaxn.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;

import com.evdelia.webaxn.R;
import com.evdelia.webaxn.utils.AppSettings;

import unnamed.LayoutModel;
import unnamed.ViewHelper;
import unnamed.ShapeStyle;
import unnamed.AppConfig;
import unnamed.OptionAdapter;
import unnamed.PageRenderer;
import unnamed.FieldModel;
import unnamed.PreferenceStore;
import unnamed.Padding;
import unnamed.BitmapCache;
import unnamed.OptionItem;

/**
 * <p/>
 * Select Field
 */
public class SelectField extends BaseField {

    /**
     * Option labels as shown. For type 1 this is the dialog's working copy, rebuilt from allItems
     * each time the dialog opens. For the picker it becomes the displayed values.
     */
    public ArrayList<String> items;
    private FieldModel model;
    private Button button;
    private LinearLayout root;
    /**
     * Full option list for type 1. It is never trimmed by selection or search, so selectedIndex
     * and getRawValue positions refer to it.
     */
    private ArrayList<String> allItems;
    private String label;
    private LinearLayout dialogContent;
    private EditText searchInput;
    private Dialog searchDialog;
    private TextView labelView;
    private ListView itemList;
    private ArrayAdapter<String> adapter;
    /**
     * Position in allItems of the option chosen in type 1, or -1 until something is chosen.
     */
    private int selectedIndex = -1;
    /**
     * Set when validate swapped in an error background. The spinner's next selection puts the
     * normal background back and clears the flag.
     */
    private boolean errorShown = false;
    private Spinner spinner;
    private FieldHost host;
    /**
     * Last position treated as current. Change notifications fire only when a new position differs
     * from it, so programmatic selections through setSelectedIndex stay silent.
     */
    private int lastSelected;
    /**
     * Set by bindModel to 5 times model.scale; for example, a scale of 2 gives 10 pixels.
     */
    private int padding;
    //ring and wheels numeric picker
    private NumberPicker numberPicker;
    /**
     * True only when the constructor built a NumberPicker. Every widget-specific branch checks
     * this before touching spinner.
     */
    private boolean numericMode;
    /**
     * True once items were installed as picker labels. From then on, picker values are read as
     * positions in items instead of raw numbers.
     */
    private boolean valuesLoaded;
    /**
     * Auto-scroll runnable created by startScroll. ValueScroller re-posts this field on each step.
     */
    private ValueScroller scroller;
    /**
     * True only if parseColorRules kept at least one rule.
     */
    private boolean hasColorRules;
    private ArrayList<ColorRule> colorRules;
    /**
     * Dialog hint bar, hidden when there are five or fewer options.
     */
    private LinearLayout hintBar;
    /**
     * True after the first label was dropped. From then on, picker value v shows items[v - 1].
     */
    private boolean placeholderRemoved;
    /**
     * Picker value captured when listeners are bound. notifyValueChange compares later values
     * against it.
     */
    private int lastValue = 0;
    /**
     * True between a reported change and the report of its revert back to lastValue.
     */
    private boolean changePending = false;
    /**
     * Lower bound for explicit heights of the button and spinner; the picker ignores it.
     */
    private int minHeight;

    public SelectField(Context c, FieldModel m, LayoutModel
            layoutModel, FieldHost fieldHost) {
        super(c);
        float baseScale = layoutModel.metrics.density;
        // At density 1 or above this is 37 × density, truncated: density 2.0 gives 74 and 1.5
        // gives 55. Densities below 1 use a fixed 30.
        minHeight = 1 > baseScale ? 30 : (int) (37 * baseScale);
        this.model = m;
        this.context = c;
        this.host = fieldHost;
        this.lastSelected = 0;
        ShapeStyle shape = m.shape;
        if (shape != null) {
            // The shape is prepared once against the layout's style context. setBackgroundImage
            // builds its shape drawable from it later.
            shape.prepare(layoutModel.styleContext);
        }
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(rootParams);
        // Type 1: a button shows the current choice, and a dialog with a search box and list
        // offers the other options.
        if (model.selectType == 1) {
            items = new ArrayList<String>();
            allItems = new ArrayList<String>();
            button = new Button(c);
            button.setTextSize(model.style.getTextSize());
            Typeface customFont = model.style.getTypeface();
            button.setTypeface(customFont, model.style.getTypefaceStyle());
            if (Build.VERSION.SDK_INT >= 21) {
                button.setLetterSpacing(model.style.getLetterSpacing());
            }

            button.setTextColor(toColor(model.style.getTextColor()));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            root.addView(button, buttonParams);
            // The cast means the context must be WebAxnActivity, or construction fails with
            // ClassCastException.
            dialogContent = (LinearLayout) ((WebAxnActivity) context).getLayoutInflater().inflate(R.layout.dialog_list_view, null);
            itemList = dialogContent.findViewById(R.id.listview);
            searchInput = dialogContent.findViewById(R.id.searchInput);
            labelView = dialogContent.findViewById(R.id.searchableLabelTextView);
            hintBar = dialogContent.findViewById(R.id.hintBar);
            searchDialog = new Dialog(context);
            searchDialog.setCancelable(true);
            searchDialog.setCanceledOnTouchOutside(true);
            // Android only accepts window features before content is added, so this request has to
            // come before setContentView.
            searchDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            searchDialog.setContentView(dialogContent);

            // With ADJUST_RESIZE, the keyboard opened for the search box shrinks the dialog
            // instead of covering the list.
            searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each open starts from allItems and removes the current choice, so only the
                    // other options are offered. For example, with [A, B, C] and selectedIndex 1
                    // the list shows [A, C]. A fresh adapter replaces any filtered one.
                    items.clear();
                    items.addAll(allItems);//dont change allIteems value
                    if (-1 != selectedIndex) {
                        items.remove(selectedIndex);
                    }
                    adapter = new OptionAdapter(context, model, R.layout.listitem_spinner_row, items, width, rtl);
                    itemList.setAdapter(adapter);
                    // Clearing the text fires the TextWatcher with an empty string, which resets
                    // the filter left over from the last search.
                    if (searchInput.getText().toString() != null) {
                        searchInput.setText(null);
                    }
                    if (searchDialog.isShowing()) {
                        searchDialog.dismiss();
                    }
                    searchDialog.show();
                }
            });
            // Filtering itself is driven by the TextWatcher on searchInput.
            itemList.setTextFilterEnabled(true);

            itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (searchDialog.isShowing()) {
                        searchDialog.dismiss();
                    }
                    //Button wont be null
                    String selectedString = parent.getItemAtPosition(position).toString();
                    if (selectedString != null) {
                        selectedIndex = allItems.indexOf(selectedString);
                        button.setText(selectedString);
                        setLabel(selectedString);
                        button.setTextColor(toColor(model.style.getTextColor()));
                        button.setTextSize(model.style.getTextSize());
                        // The adapter is refilled with every option except the new choice,
                        // mirroring what the next open will offer.
                        adapter.clear();
                        for (int i = 0; i < allItems.size(); i++) {
                            adapter.add(allItems.get(i));
                        }
                        adapter.remove(selectedString);
                        adapter.notifyDataSetChanged();
                    }

                    // Only a real move is reported, and only when the option at that position has
                    // a non-empty raw value. The report goes through onFieldTouched, not a
                    // selection callback.
                    if (lastSelected != selectedIndex) {
                        if (listener != null && getRawValue(selectedIndex) != null) {
                            listener.onFieldTouched(SelectField.this);
                        }
                        lastSelected = selectedIndex;
                    }
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke filters the adapter currently attached to the list by the
                    // full typed text.
                    adapter.getFilter().filter(s.toString());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        } else {
            // The picker needs selectType 2, a picker model and a non-empty picker type. Anything
            // else, including type 2 without a picker, falls back to the spinner.
            if (model.selectType == 2 && model.picker != null && !TextUtils
                    .isEmpty(model.picker.getType())) {
                //Adding ring or wheel picker
                numericMode = true;
                valuesLoaded = false;
                hasColorRules = false;
                placeholderRemoved = false;

                // "ring" (any case) inflates a styled picker whose background is tinted. Any other
                // type gets a plain NumberPicker.
                if (model.picker.getType().equalsIgnoreCase("ring")) {
                    numberPicker = (NumberPicker) LayoutInflater.from(context).inflate(R.layout.color_numberpicker, null);
                    int defaultRingColor = toColor(AppSettings.getInstance(context).getThemeColor());
                    // A ring color of -1 means unset, and the theme color is used instead.
                    if (model.picker.getRingColor() != -1) {
                        defaultRingColor = model.picker.getRingColor();
                    }
                    // SRC_ATOP paints the color only where the background already has pixels,
                    // keeping the ring's shape.
                    numberPicker.getBackground().setColorFilter(new PorterDuffColorFilter(defaultRingColor, PorterDuff.Mode.SRC_ATOP));
                } else {
                    numberPicker = new NumberPicker(context);
                }

                // Rules are parsed before any value is set, so the first updateColorFilter call
                // already sees them.
                parseColorRules(model.picker.getColorRules());

                // NumberPicker's setTextColor and setTextSize exist only from API 29. Older
                // devices keep the default look.
                if (Build.VERSION.SDK_INT >= 29) {
                    numberPicker.setTextColor(model.style.getTextColor());
                    numberPicker.setTextSize(model.style.getTextSize() * model.scale);
                }

                numberPicker.setMinValue(model.picker.getMinValue());
                numberPicker.setMaxValue(model.picker.getMaxValue());

                //block to disable soft keyboard
                if (model.picker.isKeyboardDisabled()) {
                    // FOCUS_BLOCK_DESCENDANTS stops the picker's inner text field from taking
                    // focus, so no soft keyboard opens.
                    numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                }

                if (!TextUtils.isEmpty(model.contentDescription)) {
                    numberPicker.setContentDescription(model.contentDescription);
                }

                root.addView(numberPicker);
            } else {
                // Adding spinner as default
                if (Build.VERSION.SDK_INT >= 11) {
                    // The constructor that takes a mode exists from API 11; older platforms use
                    // the default constructor.
                    spinner = new Spinner(c, Spinner.MODE_DROPDOWN);
                } else {
                    spinner = new Spinner(c);
                }

                // Uses the uniform padding from the padding field. setInsets can replace it when
                // custom padding is enabled.
                spinner.setPadding(padding, padding, padding, padding);

                if (!TextUtils.isEmpty(model.contentDescription)) {
                    spinner.setContentDescription(model.contentDescription);
                }

                root.addView(spinner);
            }
        }
        // View attributes are applied to root after its child is added, so they act on the
        // finished container.
        if (model.viewAttributes != null) {
            ViewHelper.applyAttributes(root, model.viewAttributes.getValues());
        }
    }

    /**
     * The first rule whose inclusive range holds the value wins. With rules 0–10 red and 5–20
     * green, value 7 gets red. When no rule matches, the current tint is left unchanged.
     */
    private void updateColorFilter(int pickerValue) {
        if (hasColorRules) {
            ColorFilter resultingFilter = null;

            for (ColorRule colorRule : colorRules) {
                if (colorRule.containsValue(pickerValue)) {
                    resultingFilter = colorRule.colorFilter;
                    break;
                }
            }

            if (resultingFilter != null) {
                numberPicker.getBackground().setColorFilter(resultingFilter);
            }
        }
    }

    /**
     * Picker mode is skipped. Otherwise custom insets are used when enabled and present, else
     * uniform padding. Callers invoke this after replacing a background, because a new background
     * drawable can change the view's padding.
     */
    private void applyPadding(View v) {
        if (!numericMode) {
            if (model.useCustomPadding && insets != null) {
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            } else {
                v.setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * Format is rules joined by '&', each "min,max,color". For example,
     * "0,10,#FF0000&11,20,#00FF00" gives two rules. Empty segments and empty fields are skipped. A
     * non-numeric min or max is skipped and stays 0. Entries from the third field on are parsed as
     * colors, and a later one replaces an earlier one.
     */
    private void parseColorRules(String jsonRules) {
        if (!TextUtils.isEmpty(jsonRules)) {
            // rules separated by '&', each as min,max,color
            colorRules = new ArrayList<ColorRule>();
            // The separators '&' and ',' are plain characters in the regex that String.split
            // takes, so they match literally.
            String[] split = jsonRules.split("&");

            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    ColorRule colorRule = new ColorRule();
                    String[] ruleValues = split[i].split(",");
                    for (int j = 0; j < ruleValues.length; j++) {
                        if (!TextUtils.isEmpty(ruleValues[j])) {
                            try {
                                if (j == 0) {
                                    colorRule.minValue = Integer.parseInt(ruleValues[j]);
                                    continue;
                                } else if (j == 1) {
                                    colorRule.maxValue = Integer.parseInt(ruleValues[j]);
                                    continue;
                                }
                            } catch (NumberFormatException nfe) {
                                continue;
                            }
                            //color
                            colorRule.color = Color.parseColor(ruleValues[j]);
                            colorRule.colorFilter = new PorterDuffColorFilter(colorRule.color, PorterDuff.Mode.SRC_ATOP);
                        }
                    }

                    colorRules.add(colorRule);
                }
            }

            if (colorRules.size() > 0) {
                hasColorRules = true;
            }
        }
    }

    private void skipPlaceholder() {
        // Runs at most once, and only after labels were loaded and the model declares a
        // placeholder. With [Pick, A, B] and min 0, the labels become [A, B] with min 1, so value
        // 1 shows A.
        if (!placeholderRemoved && valuesLoaded && model.picker.hasPlaceholder()) {
            placeholderRemoved = true;
            items.remove(0);
            numberPicker.setMinValue(model.picker.getMinValue() + 1);
            numberPicker.setDisplayedValues(items.toArray(new String[items.size()]));
        }
    }

    private void notifyValueChange(int newValue) {
        // While nothing is pending, moving away from lastValue reports a change: through callback
        // if set, otherwise through the listener when a changeAction exists. With lastValue 5,
        // moving to 7 reports once, moving on to 8 reports nothing, and returning to 5 reports the
        // revert below.
        if (!changePending && newValue != lastValue) {
            if (callback != null) {
                callback.onValueChanged(true, model);
            } else if (!TextUtils.isEmpty(model.changeAction)) {
                // In "VALIDATE" mode the listener gets a validation flag instead of the action.
                if (host.getMode().equals("VALIDATE")) {
                    listener.onValidationChanged(true, model);
                } else {
                    listener.onAction(model.changeAction, model);
                }
            }
            changePending = true;
        }

        // Returning to lastValue while a change is pending reports false through the callback, a
        // validation flag, or revertAction.
        if (changePending && newValue == lastValue) {
            if (callback != null) {
                callback.onValueChanged(false, model);
            } else if (host.getMode().equals("VALIDATE")) {
                listener.onValidationChanged(false, model);
            } else {
                listener.onAction(model.revertAction, model);
            }
            changePending = false;
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setSelectedIndex(int idx) {
        // Recording idx as lastSelected first means the selection set here triggers no change
        // notification.
        lastSelected = idx;
        if (model.selectType == 1) {
            selectedIndex = idx;
            // For type 1, idx must be a valid position in allItems. The adapter is created in
            // attachAndMeasure, so this has to run after it.
            String selectedValue = allItems.get(idx);
            if (selectedValue != null) {
                adapter.clear();
                for (int i = 0; i < allItems.size(); i++) {
                    adapter.add(allItems.get(i));
                }
                adapter.remove(selectedValue);
            }
            setLabel(selectedValue);
            button.setText(selectedValue);
            button.setTextSize(model.style.getTextSize());
            button.setTextColor(toColor(model.style.getTextColor()));
        } else {
            spinner.setSelection(idx);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * The selection mode comes from PreferenceStore under selectionModeKey. Absent means 0, and an
     * unparseable value leaves -1, which matches no case. Mode 0 reads value as an index, where -1
     * means the first default index. Mode 1 matches option values, and mode 2 matches labels. In
     * every case, no match falls back to index 0.
     */
    public void selectByValue(String value) {
        int index = 0;
        String sValue = PreferenceStore.getInstance(context).getValue(model.selectionModeKey);
        int selectedBy = -1;
        if (sValue == null) {
            selectedBy = 0;
        } else {
            try {
                selectedBy = Integer.parseInt(sValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (selectedBy) {
            case 0:
                int selected = -1;
                try {
                    // A non-numeric value throws here and leaves index 0.
                    selected = Integer.parseInt(value);
                    if (selected == -1) {
                        if (null != model.defaultIndices && model.defaultIndices.length > 0) {
                            index = model.defaultIndices[0];
                        }
                    } else {
                        index = selected;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                for (int i = 0; i < model.options.size(); i++) {
                    // With option values [x, y, z], "y" selects 1. The first equal value wins.
                    if (model.options.elementAt(i).value.equals(value)) {
                        index = i;
                        break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < model.options.size(); i++) {
                    if (model.options.elementAt(i).label.equals(value)) {
                        index = i;
                        break;
                    }
                }
                break;
        }
        setSelectedIndex(index);

    }

    public int attachAndMeasure(AbsoluteLayout.LayoutParams alp) {
        // A height of 0 or less becomes WRAP_CONTENT (negative), and the real height is measured
        // after attaching.
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        width = alp.width;
        if (alp.height > 0) {
            height = alp.height;
        }

        if (numericMode) {
            // Labels must already be added through addItem. Once installed, picker values are
            // positions in items (see valuesLoaded).
            if (items != null && items.size() > 0) {
                numberPicker.setDisplayedValues(items.toArray(new String[items.size()]));
                valuesLoaded = true;
            }
            if (numberPicker.getLayoutParams() != null) {
                numberPicker.getLayoutParams().width = width;
                numberPicker.getLayoutParams().height = height;
            }
        } else {
            // Explicit heights below minHeight are raised: 20 becomes 74 at density 2.
            // WRAP_CONTENT is left as is.
            if (height > 0 && height < minHeight) {
                height = minHeight;
            }
            if (model.selectType == 1) {

                // The type 1 adapter is first created here. setSelectedIndex relies on it
                // existing.
                adapter = new OptionAdapter(context, model, R.layout.listitem_spinner_first_item, items, width, rtl);
                adapter.setDropDownViewResource(R.layout.listitem_spinner_row);
                // The hint bar is shown only when there are more than five options.
                if (items != null && items.size() <= 5) {
                    hintBar.setVisibility(View.GONE);
                } else {
                    hintBar.setVisibility(View.VISIBLE);
                }
                if (button.getLayoutParams() != null) {
                    button.getLayoutParams().width = width;
                    button.getLayoutParams().height = height;
                }
            } else {
                ArrayAdapter<String> optionAdapter = new OptionAdapter(context, model, R.layout.listitem_spinner_first_item, items, width, rtl);
                optionAdapter.setDropDownViewResource(R.layout
                        .listitem_spinner_row);
                spinner.setAdapter(optionAdapter);
                if (spinner.getLayoutParams() != null) {
                    spinner.getLayoutParams().width = width;
                    spinner.getLayoutParams().height = height;
                }
            }
        }

        container.addView(root, new AbsoluteLayout.LayoutParams(width, height, alp.x, alp.y));
        // An unset height is measured with UNSPECIFIED specs, and the measured height becomes both
        // the field's height and the return value.
        if (height < 0) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = widthMeasureSpec;
            root.measure(widthMeasureSpec, heightMeasureSpec);
            height = root.getMeasuredHeight();
        }
        if (null != spinner) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Offsetting the dropdown by the field's own height makes the list open below the
                // field rather than over it.
                spinner.setDropDownVerticalOffset(height);
            }
        }
        return height;
    }

    @Override
    public boolean validate() {

        if (model.errorStyle != null) {
            Drawable d = PageRenderer.getStateDrawable(context, model, FieldModel.State.ERROR);
            if (d != null) {
                setSpinnerBackground(d);
                errorShown = true;
                // For the spinner this is its selected row, and for type 1 the button. In picker
                // mode both are null, so the recolor is skipped.
                TextView tv = spinner != null ? (TextView) spinner.getSelectedView() : button;
                if (tv != null) {
                    tv.setTextColor(model.errorStyle.getTextColor());
                }
            }
        } else {
            if (AppConfig.showErrorIcon) {
                Drawable d = context.getResources().getDrawable(R.drawable
                        .menuarrow_error_icon);
                // Align 3 places the icon on the trailing side, mirrored for RTL by
                // setCompoundDrawable.
                setCompoundDrawable(3, d);
            } else {
                Drawable d = context.getResources().getDrawable(R.drawable.spinner_error_bg);
                setSpinnerBackground(d);
                errorShown = true;
            }
        }
        // The empty-value message appears whenever no error background was applied: on the icon
        // path, or when the state drawable was null.
        if (!errorShown) {
            PageRenderer.showMessage(context, "msg.empty");
        }
        return false;
    }

    public void bindModel(FieldModel model) {
        this.model = model;
        // Padding follows the new model's scale: 1.5 gives 7 pixels after truncation.
        padding = (int) (5 * model.scale);
    }

    @Override
    public void setPosition(AbsoluteLayout.LayoutParams lp) {
        ((AbsoluteLayout.LayoutParams) root.getLayoutParams()).x = lp.x;
        ((AbsoluteLayout.LayoutParams) root.getLayoutParams()).y = lp.y;
    }

    public void setPickerValue(int position, String defaultValue) {
        // Once labels are loaded, position is a label index, and -1 means look up defaultValue in
        // items. If that lookup fails, the picker keeps its value, though the tint is still
        // checked with -1. Before loading, defaultValue is read as a raw number, and non-numeric
        // text is ignored.
        if (valuesLoaded) {
            int index = position;

            if (index == -1) {
                index = items.indexOf(defaultValue);
            }

            if (index != -1) {
                numberPicker.setValue(index);
            }

            updateColorFilter(index);
        } else {
            try {
                int value = Integer.parseInt(defaultValue);
                numberPicker.setValue(value);

                updateColorFilter(value);
            } catch (NumberFormatException nfe) {
                //ignore
            }
        }
    }

    @Override
    public void applyLayoutParams(AbsoluteLayout.LayoutParams value) {
        // Same sizing rules as attachAndMeasure, applied to views already attached: WRAP_CONTENT
        // for a non-positive height, and minHeight only outside picker mode.
        root.getLayoutParams().width = value.width;
        width = value.width;
        int h = value.height > 0 ? value.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (numericMode) {
            if (numberPicker.getLayoutParams() != null) {
                numberPicker.getLayoutParams().width = value.width;
                numberPicker.getLayoutParams().height = h;
            }
        } else {
            if (h > 0 && h < minHeight) {
                h = minHeight;
            }
            if (model.selectType == 1) {
                if (button.getLayoutParams() != null) {
                    button.getLayoutParams().width = value.width;
                    button.getLayoutParams().height = h;
                }
            } else {
                if (spinner.getLayoutParams() != null) {
                    spinner.getLayoutParams().width = value.width;
                    spinner.getLayoutParams().height = h;
                }
            }
        }

        root.getLayoutParams().height = h;
        // A WRAP_CONTENT height is measured so the height field holds real pixels, which the
        // dropdown offset below needs.
        if (h < 0) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = widthMeasureSpec;
            root.measure(widthMeasureSpec, heightMeasureSpec);
            height = root.getMeasuredHeight();
        } else {
            height = h;
        }
        if (null != spinner) {
            if (Build.VERSION.SDK_INT >= 21) {
                spinner.setDropDownVerticalOffset(height);
            }
        }
    }

    public void setLabel(String label) {
        // Only type 1 has a dialog label view, so the other modes just store the text.
        this.label = label;
        if (labelView != null) {
            labelView.setText(label);
            searchInput.setHint("Search");
        }
    }

    @Override
    public void updateModel(FieldModel model) {
        // Only one case runs per call. With no focus or error change flagged, the background is
        // redrawn from the incoming image. Otherwise the flagged focus style, or else the error
        // style, is copied into this field's model, and the flag is cleared on the incoming model.
        if ((model.focusStyle == null || !model.focusStyle.isChanged()) && (model.errorStyle == null || !model.errorStyle.isChanged())) {
            setBackgroundImage(model.backgroundImage);
        } else if (model.focusStyle != null && model.focusStyle.isChanged()) {
            this.model.focusStyle.setValue(model.focusStyle.getValue());
            model.focusStyle.setChanged(false);
        } else if (model.errorStyle != null && model.errorStyle.isChanged()) {
            this.model.errorStyle.setValue(model.errorStyle.getValue());
            model.errorStyle.setChanged(false);
        }
    }

    public void onInit() {

    }

    @Override
    public void setInsets(Padding insets) {
        // Insets are stored for applyPadding even when custom padding is off. With custom padding
        // on, they apply at once to the button or spinner; the picker is never padded.
        this.insets = insets;
        if (model.useCustomPadding) {
            if (model.selectType == 1) {
                button.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            } else if (!numericMode) {
                spinner.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            }
        }
    }

    public void addItem(String input) {
        // items is created lazily for the spinner and picker. allItems exists only for type 1, so
        // only that type mirrors the option. Options must be added before attachAndMeasure reads
        // items.
        if (items == null) {
            items = new ArrayList<String>();
        }

        items.add(input);
        if (model.selectType == 1) {
            allItems.add(input);
        }
    }

    public void startScroll() {
        // The placeholder is dropped first so the minimum value used as the start point is already
        // final.
        if (numericMode) {
            skipPlaceholder();
            scroller = new ValueScroller();
            if (!TextUtils.isEmpty(model.picker.getTarget())) {
                try {
                    // A non-numeric target is ignored and leaves the target at 0.
                    scroller.target = Integer.parseInt(model.picker.getTarget());
                } catch (NumberFormatException nfe) {
                }
            } else {
                SecureRandom rand = new SecureRandom();
                // nextInt(max) yields 0..max-1, so the target falls in 1..max; with max 10 it is 1
                // to 10.
                scroller.target = rand.nextInt(numberPicker.getMaxValue()) + 1;
            }
            if (model.picker.getDelay() != 0L) {
                scroller.delayMillis = model.picker.getDelay();
            }
            scroller.ascending = model.picker.isAscending();
            // Ascending scrolls start at the minimum, descending at the maximum. Posting to the
            // picker runs the first step on its UI thread.
            scroller.current = scroller.ascending ? numberPicker.getMinValue() : numberPicker.getMaxValue();
            numberPicker.post(scroller);
        }
    }

    @Override
    public void detach() {
        container.removeView(root);
    }

    @Override
    public void disable() {
        model.enabled = false;
        if (model.selectType == 1) {
            button.setClickable(false);
            button.setEnabled(false);
            if (!model.dimmed) {
                return;
            }
            applyOpacity(button, model.disabledOpacity);
        } else {
            if (numericMode) {
                numberPicker.setClickable(false);
                numberPicker.setEnabled(false);
                if (!model.dimmed) {
                    return;
                }
                applyOpacity(root, model.disabledOpacity);
            } else {
                spinner.setClickable(false);
                spinner.setEnabled(false);
                if (!model.dimmed) {
                    return;
                }
                applyOpacity(spinner, model.disabledOpacity);
            }
        }
    }

    public int getSelectedPosition() {
        if (model.selectType == 1) {
            // Type 1 reports 0 until an option is chosen. The other modes ask the spinner.
            return selectedIndex < 0 ? 0 : selectedIndex;
        }
        return spinner.getSelectedItemPosition();
    }

    public int getLastSelected() {
        return lastSelected;
    }

    public String getDisplayText(int position) {
        // Returns the option's display text at that position, or model.defaultText when there are
        // no options or the text is empty. elementAt throws for a position outside the options.
        String label = null;
        if (null != model.options) {
            OptionItem item = model.options.elementAt(position);
            if (null != item && !TextUtils.isEmpty(item.displayText)) {
                label = item.displayText;
            }
        }

        return TextUtils.isEmpty(label) ? model.defaultText : label;
    }

    @Override
    public void enable() {
        model.enabled = true;
        if (model.selectType == 1) {
            button.setClickable(true);
            button.setEnabled(true);
            if (model.dimmed) {
                applyOpacity(button, BaseField.FULL_OPACITY);
            }
        } else {
            if (numericMode) {
                numberPicker.setClickable(true);
                numberPicker.setEnabled(true);
                if (model.dimmed) {
                    applyOpacity(root, FULL_OPACITY);
                }
            } else {
                spinner.setClickable(true);
                spinner.setEnabled(true);
                if (model.dimmed) {
                    applyOpacity(spinner, FULL_OPACITY);
                }
            }
        }
        model.dimmed = false;
    }

    public String getRawValue(int position) {
        // Returns null when there are no options or the value is empty. Selection handlers use
        // that null to suppress notifications.
        String value = null;
        if (null != model.options) {
            OptionItem item = model.options.elementAt(position);
            if (null != item && !TextUtils.isEmpty(item.value)) {
                value = item.value;
            }
        }
        return value;
    }

    public String getCurrentValue() {
        // After a placeholder drop, value 1 reads items[0], matching the shift skipPlaceholder
        // introduced. Before loading, the raw number is returned as text.
        if (valuesLoaded) {
            if (placeholderRemoved) {
                return items.get(numberPicker.getValue() - 1);
            }
            return items.get(numberPicker.getValue());
        } else {
            return String.valueOf(numberPicker.getValue());
        }
    }

    public boolean isNumericMode() {
        return numericMode;
    }

    public void dispatchActions() {
        if (model.actions != null) {
            runActions(model.actions, getView());
        }
    }

    @Override
    public FieldModel getModel() {
        return model;
    }

    public void setBackgroundImage(byte[] payload) {
        // Backgrounds go on the button for type 1, root for the picker, and the spinner otherwise.
        // A drawable resource named by the model comes first, then the shape or color when payload
        // is null, then the decoded payload. Decoded bitmaps are cached under the resource name or
        // backgroundImageKey. Errors, including OutOfMemoryError, are printed and leave the
        // background untouched.
        View view = this.spinner;
        if (this.model.selectType == 1) {
            view = this.button;
        } else if (this.numericMode) {
            view = this.root;
        }
        int resourceID = 0;
        if (!TextUtils.isEmpty(model.backgroundResource)) {
            // getIdentifier returns 0 for an unknown name, which sends control to the payload
            // branches.
            resourceID = context.getResources().getIdentifier(model
                            .backgroundResource,
                    "drawable", context.getPackageName());
        }

        if (resourceID > 0) {
            try {
                Bitmap bitmap = BitmapCache.getInstance(context)
                        .get(model.backgroundResource);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources
                            (), resourceID);
                    if (bitmap != null) {
                        BitmapCache.getInstance(context)
                                .put(model.backgroundResource, bitmap);
                    }
                }
                // A plain bitmap has a null chunk, which isNinePatchChunk rejects, so it is drawn
                // as a BitmapDrawable.
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    this.background = new NinePatchDrawable(bitmap, bitmap
                            .getNinePatchChunk(), new Rect(), null);
                } else {
                    this.background = new BitmapDrawable(bitmap);
                }
                view.setBackgroundDrawable(background);
                applyPadding(view);
                return;
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (payload == null) {
            //set the background color
            backgroundColor = toColor(model.style.getBackgroundColor());
            //set model onto view
            view.setTag(model);
            // A shape gets a drawable filled with backgroundColor. Without one, a style background
            // becomes a flat color, and fallbackColor is taken from the theme color.
            ShapeStyle shape = model.shape;
            if (null != shape) {
                this.background = PageRenderer.createShapeDrawable(shape, backgroundColor);
                view.setBackgroundDrawable(background);
            } else if (model.style.hasBackground()) {
                fallbackColor = toColor(AppSettings.getInstance(context).getThemeColor());
                view.setBackgroundColor(backgroundColor);
            }
            return;
        } else {
            try {
                Bitmap bitmap = BitmapCache.getInstance(context)
                        .get(model.backgroundImageKey);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeByteArray(payload, 0, payload.length);
                    if (bitmap != null) {
                        BitmapCache.getInstance(context)
                                .put(model.backgroundImageKey, bitmap);
                    }
                }
                if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                    this.background = new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
                } else {
                    this.background = new BitmapDrawable(bitmap);
                }
                view.setBackgroundDrawable(background);
                applyPadding(view);
                return;
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bindListeners() {
        // Type 1 listeners are set in the constructor, so this wires only the spinner and picker.
        // A disabled field is locked and dimmed instead, and dimmed is set so enable restores
        // opacity.
        if (this.model.enabled) {
            if ((this.model.selectType == 0 || this.model.selectType == 2) && !this.numericMode) {
                this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Any new selection clears a validation error by restoring the saved
                        // background.
                        if (errorShown) {
                            setSpinnerBackground(background);
                            errorShown = false;
                        }
                        // Spinner reports its initial position 0 on layout. That equals the
                        // starting lastSelected, so it is ignored. Real changes with a raw value
                        // run selectScript first, then notify the listener with the display text.
                        if (lastSelected != position) {
                            if (listener != null && getRawValue(position) != null) {
                                if (!TextUtils.isEmpty(model.selectScript)) {
                                    SelectField.this.runScript(model.selectScript);
                                }
                                listener.onSelectionChanged(SelectField.this, getDisplayText(position),
                                        model);
                            }
                            lastSelected = position;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                spinner.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        listener.onFieldTouched(SelectField.this);
                        // Returning false lets the spinner still handle the touch and open its
                        // dropdown.
                        return false;
                    }
                });
            } else if (this.numericMode) {
                this.numberPicker.setOnValueChangedListener(new NumberPicker
                        .OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                        // The order matters: the placeholder is dropped before the value is read
                        // for tinting and change reporting.
                        skipPlaceholder();
                        updateColorFilter(newValue);
                        notifyValueChange(newValue);
                    }
                });
                // The value at bind time becomes the baseline that returning to counts as a
                // revert.
                lastValue = numberPicker.getValue();
            }
        } else {
            View view = null;
            if (model.selectType == 1) {
                button.setClickable(false);
                button.setEnabled(false);
                view = button;
            } else {
                if (numericMode) {
                    numberPicker.setClickable(false);
                    numberPicker.setEnabled(false);
                } else {
                    spinner.setClickable(false);
                    spinner.setEnabled(false);
                }
                view = numericMode ? root : spinner;
            }
            applyOpacity(view, model.disabledOpacity);
            model.dimmed = true;
        }
    }

    public void setCompoundDrawable(int align, Drawable d) {
        // Align 1 is the leading side, 2 top, 3 trailing, 4 bottom, and anything else clears all
        // drawables. Sides 1 and 3 swap under RTL. The spinner's selected row is cast to TextView.
        TextView tv = spinner != null ? (TextView) spinner.getSelectedView() : button;
        if (null != tv) {
            switch (align) {
                case 1:
                    if (rtl) {
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    } else {
                        tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    }
                    break;
                case 2:
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                    break;
                case 3:
                    if (!rtl) {
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    } else {
                        tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    }
                    break;
                case 4:
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                    break;
                default:
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }
        }
    }

    @Override
    public View getView() {
        return root;
    }

    public void setSpinnerBackground(Drawable bg) {
        // Picks the same view as setBackgroundImage. Padding is reapplied because the new
        // background can change it.
        View view = model.selectType == 1 ? button : numericMode ? root : spinner;
        view.setBackgroundDrawable(bg);
        applyPadding(view);
    }

    /**
     * Inclusive value range mapped to a tint. Fields missing from the rule text stay 0, and its
     * filter stays null.
     */
    class ColorRule {
        public int minValue;
        public int maxValue;
        public int color;
        public ColorFilter colorFilter;

        public boolean containsValue(int value) {
            return value >= minValue && value <= maxValue;
        }
    }

    /**
     * for ring or wheel scroll view
     */
    class ValueScroller implements Runnable {
        public int target;
        public boolean ascending;
        /**
         * Step interval in milliseconds; startScroll overrides it when the model's delay is
         * non-zero.
         */
        public long delayMillis = 100;
        /**
         * Starting value; startScroll replaces it with the picker's minimum or maximum.
         */
        public int current = 1;

        /**
         * Each run shows current, tints it, steps one toward the target and re-posts after
         * delayMillis. Once past the target, it reports the final value. For example, ascending
         * from 3 to target 5 shows 3, 4, 5, and the run at 6 reports 5.
         */
        @Override
        public void run() {
            if ((ascending && current <= target) || (!ascending && current >= target)) {
                numberPicker.setValue(current);
                updateColorFilter(current);
                if (ascending) {
                    current++;
                } else {
                    current--;
                }
                numberPicker.postDelayed(scroller, delayMillis);
            } else {
                notifyValueChange(numberPicker.getValue());
            }
        }
    }
}
