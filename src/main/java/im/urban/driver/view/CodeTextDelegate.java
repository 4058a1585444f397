/*
 * Turns the EditText children of a container into one-character cells for typing a code. Each cell
 * keeps its index, its previous cell, the listener, a hidden real character and a skip counter in
 * view tags. A CodeTextWatcher on each cell keeps one character and moves focus forward. In
 * password style it masks characters with R.string.dot and stores the real one in a tag.
 * KeyListener moves back and clears the previous cell when delete is pressed in an empty cell.
 * getCode joins the cells and puts back the stored character wherever a cell shows the dot.
 */
package im.urban.driver.view;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import im.urban.driver.DriverApp;
import im.urban.driver.R;
import im.urban.driver.utils.ui.UiUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeTextDelegate {

    /**
     * Tag holding how many coming text changes the watcher must skip; code sets it to 1 before
     * each setText of its own, so its own edits are not handled like typing.
     */
    private static final int KEY_IGNORE = R.id.ignore_id;
    /**
     * Tag holding the real character of a cell that now shows the dot.
     */
    private static final int KEY_DATA = R.id.chars_data;
    private static final int KEY_INDEX = R.id.index_id;
    private static final int KEY_LISTENER = R.id.listener;
    private static final int KEY_PREV = R.id.prev_char;

    private String mInitCode;

    private ArrayList<EditText> mCodeGroups = new ArrayList<EditText>();
    /**
     * Weak references: the EditText keeps its watcher alive through addTextChangedListener, and
     * this map is only used to reach watchers for setPasswordStyle.
     */
    private Map<EditText, WeakReference<CodeTextWatcher>> mWatchers = new HashMap<>();


    public CodeTextDelegate(ViewGroup aRootContainer, @Nullable String initCode, boolean aPasswordStyle) {
        mInitCode = initCode;
        setupEdtCodeGroups(aRootContainer, aPasswordStyle);
    }

    /**
     * Example: cells "1", dot, "3", with "2" stored in the middle cell's KEY_DATA, give "123".
     */
    public String getCode() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < mCodeGroups.size(); i++) {
            String str = mCodeGroups.get(i).getText().toString();
            if (str.equals(DriverApp.getContext().getString(R.string.dot))) str = mCodeGroups.get(i).getTag(KEY_DATA).toString();
            b.append(str);
        }
        return b.toString();
    }

    public void clearCode() {
        for (EditText e : mCodeGroups) {
            e.getText().clear();
            // KEY_DATA is reset too, or getCode could still return a character that had been
            // masked.
            e.setTag(KEY_DATA, null);
        }
    }

    /**
     * Only changes how later typing is treated; cells already showing the dot stay masked.
     */
    public void setPasswordStyle(boolean aIsPwdStyle) {
        for (Map.Entry<EditText, WeakReference<CodeTextWatcher>> e : mWatchers.entrySet()) {
            if (e.getValue().get() != null) e.getValue().get().setPasswordStyle(aIsPwdStyle);
        }
    }

    public void setListener(IListener aListener) {
        // Kept as a tag on each cell so the static notifyListener can find it from the EditText
        // alone.
        for (EditText e : mCodeGroups) e.setTag(KEY_LISTENER, aListener);
    }

    public ArrayList<EditText> getEditFields() {
        return mCodeGroups;
    }

    private void setupEdtCodeGroups(ViewGroup container, boolean aPasswordStyle) {
        mCodeGroups = new ArrayList<EditText>();
        // Only direct children are scanned; EditTexts nested deeper are not picked up.
        final int childCount = container.getChildCount();

        int ecGroupCount = 0;
        for (int i = 0; i < childCount; i++) {
            final View v = container.getChildAt(i);
            if (v instanceof EditText) {
                final EditText et = (EditText) v;
                // The index counts EditTexts only, not the child's position among all children.
                v.setTag(KEY_INDEX, ecGroupCount);
                // Link to the previous cell, used by KeyListener when delete is pressed in an
                // empty cell.
                if (mCodeGroups.size() > 0) et.setTag(KEY_PREV, mCodeGroups.get(mCodeGroups.size() - 1));
                mCodeGroups.add(et);

                et.setSingleLine();



                // Each watcher gets the shared list, so it can move focus to the next cell by
                // index.
                final CodeTextWatcher w = new CodeTextWatcher(mCodeGroups, et, aPasswordStyle);
                mWatchers.put(et, new WeakReference<CodeTextWatcher>(w));
                et.addTextChangedListener(w);
                et.setOnKeyListener(new KeyListener());


                if (mInitCode != null) {
                    // Initial characters are taken by cell index, so other children in between
                    // shift nothing.
                    int end = (ecGroupCount + 1) < mInitCode.length() ? (ecGroupCount + 1) : mInitCode.length();
                    // The watcher is already attached, so each initial character goes through it
                    // like typed input; with init code "12" and four cells, cells 0 and 1 get "1"
                    // and "2" and cells 2 and 3 are left as they are.
                    if (ecGroupCount < mInitCode.length()) et.setText(mInitCode.substring(ecGroupCount, end));
                } else {
                    et.setText("");
                }
                ++ecGroupCount;

            }
        }
    }

    private static void notifyListener(EditText e) {
        final IListener listener = (IListener) e.getTag(KEY_LISTENER);
        if (listener != null) {
            final int index = (Integer) e.getTag(KEY_INDEX);
            listener.onChanged(index, e);
        }
    }

    static class CodeTextWatcher extends TextWatcherAdapter {

        private List<EditText> mCodeGroups;
        private EditText mEdtCurrent;

        private boolean mPasswordStyle;

        public CodeTextWatcher(List<EditText> aCodeGroups, EditText aCurrent, boolean aPasswordStyle) {
            mEdtCurrent = aCurrent;
            mCodeGroups = aCodeGroups;
            mPasswordStyle = aPasswordStyle;
        }

        public void setPasswordStyle(boolean aIsPwdStyle) {
            mPasswordStyle = aIsPwdStyle;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Called before the skip check, so the listener also hears about changes made by code.
            notifyListener(mEdtCurrent);

            Integer ignoreNumbers = (Integer) mEdtCurrent.getTag(KEY_IGNORE);
            if (ignoreNumbers != null && ignoreNumbers > 0) {
                // Counts down; the tag goes back to null once the last change to skip has been
                // seen.
                mEdtCurrent.setTag(KEY_IGNORE, ignoreNumbers == 1 ? null : ignoreNumbers - 1);
                return;
            }

            final int index = (int) mEdtCurrent.getTag(KEY_INDEX);
            if (s.length() >= 1) {
                // Typing into a filled cell gives two characters; since focus lands with the
                // cursor at 0, a cell holding "5" that gets a "7" reads "75" and keeps the new
                // "7".
                if (s.length() > 1) {
                    // Skip the change that the trimming setText below will cause.
                    mEdtCurrent.setTag(KEY_IGNORE, 1);
                    mEdtCurrent.setText(s.subSequence(0, 1));
                    if (index < mCodeGroups.size() - 1) {
                        mCodeGroups.get(index + 1).requestFocus();
                        mCodeGroups.get(index + 1).setSelection(0);
                    } else if (mEdtCurrent.getText().length() >= s.length()) {
                        mEdtCurrent.setSelection(s.length() - 1);
                    }
                } else if (index < mCodeGroups.size() - 1) {
                    mCodeGroups.get(index + 1).requestFocus();
                    mCodeGroups.get(index + 1).setSelection(0);
                }
            }

            // After 500 ms the cell just typed into is masked, so the user briefly sees the
            // character.
            if (s.length() > 0 && mPasswordStyle)  UiUtils.postDelayed(500, () -> hide(mEdtCurrent));
            // The previous cell is masked at once, so at most the current cell shows a real
            // character.
            if (index > 0 && mPasswordStyle) hide(mCodeGroups.get(index - 1));
        }

        private void hide(EditText e) {
            // Empty cells and cells already showing the dot are left alone, so a second call can't
            // overwrite KEY_DATA with the dot.
            if (e.getText().length() < 1) return;
            final String dot = e.getContext().getString(R.string.dot);
            if (e.getText().toString().equals(dot)) return;
            // Swapping in the dot must not be handled as typing, which would move focus again.
            e.setTag(KEY_IGNORE, 1);
            int pos = e.getSelectionStart();
            e.setTag(KEY_DATA, e.getText().subSequence(0, 1));
            e.setText(dot);
            // The cursor is clamped to 1 because the text is now one character long.
            e.setSelection(pos > 1 ? 1 : pos);
        }

    };

    public interface IListener {
        void onChanged(int aIndex, EditText aEdt);
    }

    private static class KeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of the delete key is handled; all other keys go on as usual.
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DEL) return false;
            EditText prev = (EditText) v.getTag(KEY_PREV);
            // In an empty cell delete has nothing to remove, so the previous cell is focused and
            // cleared instead; returning true consumes the key.
            if (prev != null && ((EditText) v).getText().length() == 0) {
                prev.requestFocus();
                prev.setTag(KEY_IGNORE, 1);
                prev.setText("");
                prev.setTag(KEY_DATA, "");
                notifyListener(prev);
                return true;
            }
            return false;
        }
    }
}
