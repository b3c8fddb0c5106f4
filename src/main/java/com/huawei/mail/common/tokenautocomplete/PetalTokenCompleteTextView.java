/*
 * The editable text is the only store of tokens: every token is a TokenSpan covering its own text
 * plus a ", " suffix, and the pending input starts where the last span ends. Code that inserts or
 * deletes on its own sets internalEdit around the edit, so TokenTextWatcher ignores those changes.
 * For user edits, beforeTextChanged records each span that the edit touches in pendingRemovals,
 * and afterTextChanged then removes those spans. The adapter's picked item goes from
 * convertSelectionToString through selectedObject into replaceText, and AutoCompleteTextView calls
 * those two in that order.
 */
package com.huawei.mail.common.tokenautocomplete;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.TokenOperateAdapter;

/**
 * A text field that turns typed or picked entries into tokens ("chips"). Each token is kept as a
 * span over its text, drawn with the view that getViewForObject builds. Text typed after the last
 * token becomes a token on a separator (",", ";", a new line), on completion and on focus loss;
 * text that defaultObject rejects is reported to the InputTokenErrorListener and stays as typed.
 * Suggestions filter only that pending text.
 *
 * @param <T> the token type
 */
public abstract class PetalTokenCompleteTextView<T> extends AutoCompleteTextView {
    /**
     * If the last character of the pending input is one of these, the watcher deletes that
     * character and then commits the input.
     */
    private static final String SEPARATORS = ",;\n";

    /**
     * A token whose value prints as "ann" is stored as "ann, " with length 5, and its span covers
     * all five characters.
     */
    private static final String TOKEN_SUFFIX = ", ";

    /**
     * The known contacts, which defaultObject consults for the name of a typed address.
     */
    protected HwRecipient[] contactRecipients;

    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;

    private TokenListener<T> tokenListener;

    private InputTokenErrorListener inputTokenErrorListener;

    private OnInputChangedListener inputChangedListener;

    private FocusChangeListener focusChangeListener;

    private GetTokenEditDialogOperateListsInterface operateListsInterface;

    private Context baseContext;

    /**
     * Set by convertSelectionToString and read once by replaceText, which clears it again.
     */
    private Object selectedObject;

    /**
     * Added to the width that getSize reports for each token.
     */
    private int tokenRightMargin;

    private int tokenEditDialogWidth;

    private Drawable tokenEditDialogBackground;

    /**
     * True only for the length of one edit made by this class, so the watcher neither records
     * removals nor commits text during it.
     */
    private boolean internalEdit;

    /**
     * Filled in beforeTextChanged and drained in afterTextChanged of the same user edit.
     */
    private final List<TokenSpan> pendingRemovals = new ArrayList<>();

    /**
     * What a tap on a token does; Dialog opens the token's operation list (copy, edit, delete).
     */
    public enum TokenClickStyle {
        None,
        Dialog
    }

    public interface TokenListener<T> {
        void onTokenAdded(T token);

        void onTokenRemoved(T token);

        void onTokenUpdated(T token);
    }

    public interface InputTokenErrorListener {
        void onInputTokenError(String invalidString);
    }

    public interface OnInputChangedListener {
        void onInputChanged(CharSequence input);
    }

    public interface FocusChangeListener {
        void onFocusChanged(boolean focus);
    }

    public interface GetTokenEditDialogOperateListsInterface {
        String[] getOperateLists();
    }

    public PetalTokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public PetalTokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PetalTokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * tokenMaxWidth is the field's width less its horizontal padding, with 0 as the lowest value;
     * it is 0 while the field is not yet laid out.
     */
    public abstract View getViewForObject(T object, boolean isFocused, int tokenMaxWidth);

    /**
     * Returning null rejects the text: commitPendingText then reports it to the error listener and
     * leaves it as typed.
     */
    public abstract T defaultObject(String completionText);

    /**
     * Each constructor adds the watcher, so spans are kept in step with deletions whichever
     * constructor ran.
     */
    private void init() {
        addTextChangedListener(new TokenTextWatcher());
    }

    public void setTokenClickStyle(TokenClickStyle style) {
        tokenClickStyle = style;
    }

    public void setTokenListener(TokenListener<T> listener) {
        tokenListener = listener;
    }

    public void setInputTokenErrorListener(InputTokenErrorListener listener) {
        inputTokenErrorListener = listener;
    }

    public void setOnInputChangedListener(OnInputChangedListener listener) {
        inputChangedListener = listener;
    }

    public void setFocusChangeListener(FocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setGetTokenEditDialogOperateListsInterface(GetTokenEditDialogOperateListsInterface listsInterface) {
        operateListsInterface = listsInterface;
    }

    public void setHwRecipients(HwRecipient[] recipients) {
        contactRecipients = recipients;
    }

    public void setBaseContext(Context context) {
        baseContext = context;
    }

    public void setTokenRightMargin(int margin) {
        tokenRightMargin = margin;
    }

    public void setTokenEditDialogWidth(int width) {
        tokenEditDialogWidth = width;
    }

    public void setTokenEditDialogBackgroundDrawable(Drawable drawable) {
        tokenEditDialogBackground = drawable;
    }

    /**
     * Forgets the listeners and the host context.
     */
    public void clearState() {
        // Only the listeners and references are dropped; the text, its tokens and the display
        // settings stay.
        tokenListener = null;
        inputTokenErrorListener = null;
        inputChangedListener = null;
        focusChangeListener = null;
        operateListsInterface = null;
        baseContext = null;
        selectedObject = null;
    }

    /**
     * The text typed after the last token.
     */
    public String getContentTextValue() {
        // With the text "ann, bo" and one span over 0..5, this returns "bo"; with no token it
        // returns the whole text.
        Editable text = getText();
        return text.subSequence(getPendingStart(text), text.length()).toString();
    }

    /**
     * The tokens come back in text order, because getSortedSpans sorts them by span start.
     */
    public List<T> getObjectValues() {
        List<T> objects = new ArrayList<>();
        for (TokenSpan span : getSortedSpans(getText())) {
            objects.add(span.token);
        }
        return objects;
    }

    /**
     * True when the field holds neither a token nor typed text.
     */
    public boolean isEmpty() {
        // Pending input made only of whitespace counts as empty.
        return getObjectValues().isEmpty() && getContentTextValue().trim().isEmpty();
    }

    /**
     * The range is empty and sits at the pending start, so typed text moves behind the new token:
     * "ann, bo" becomes "ann, cy, bo". A null object is ignored.
     */
    public void addObject(T object) {
        if (object == null) {
            return;
        }
        Editable text = getText();
        int start = getPendingStart(text);
        insertToken(object, start, start);
    }

    /**
     * Matches by identity or by equals, so duplicates are all removed, and each removal fires
     * onTokenRemoved.
     */
    public void removeObject(T object) {
        Editable text = getText();
        for (TokenSpan span : getSortedSpans(text)) {
            if (span.token == object || span.token.equals(object)) {
                removeSpan(text, span);
            }
        }
    }

    /**
     * The runnable is posted on this view, so the keyboard request runs on the UI thread after the
     * delay.
     */
    public void showSoftInputDelayed(long delayMillis) {
        postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(PetalTokenCompleteTextView.this, 0);
            }
        }, delayMillis);
    }

    /**
     * Returns "" so that no suggestion text is written; the item itself is kept for replaceText.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        selectedObject = selectedItem;
        return "";
    }

    /**
     * The adapter's items must be of type T. The picked token replaces everything from the pending
     * start to the end, so the filter text the user typed becomes the token.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void replaceText(CharSequence text) {
        Object picked = selectedObject;
        selectedObject = null;
        if (picked != null) {
            Editable editable = getText();
            insertToken((T) picked, getPendingStart(editable), editable.length());
        }
    }

    /**
     * Tokens don't count toward the threshold. With a threshold of 2, "ann, b" has the trimmed
     * pending text "b" of length 1, so no filtering happens.
     */
    @Override
    public boolean enoughToFilter() {
        return getContentTextValue().trim().length() >= getThreshold();
    }

    /**
     * The filter sees only the trimmed pending text, not the token text in front of it.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(getContentTextValue().trim(), keyCode);
    }

    /**
     * A chosen suggestion becomes the token; otherwise the typed text does.
     */
    @Override
    public void performCompletion() {
        // The suggestion path runs only when the popup is open and a row is selected; in any other
        // case the typed text is committed.
        if (isPopupShowing() && getListSelection() != ListView.INVALID_POSITION) {
            super.performCompletion();
            return;
        }
        commitPendingText();
    }

    /**
     * Pending text is committed before the focus listener is told, so the listener sees the
     * updated tokens.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            commitPendingText();
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChanged(focused);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP in Dialog style is checked. The touch is mapped to a character offset,
        // and the first span whose half-open range [start, end) holds it opens the dialog and
        // consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP && tokenClickStyle == TokenClickStyle.Dialog) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable text = getText();
            for (TokenSpan span : getSortedSpans(text)) {
                if (offset >= text.getSpanStart(span) && offset < text.getSpanEnd(span)) {
                    showTokenEditDialog(span);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Nothing opens without a provider of the operation list. The dialog uses the host context if
     * one was set, and the width and background are applied only when they were given.
     */
    private void showTokenEditDialog(final TokenSpan span) {
        if (operateListsInterface == null) {
            return;
        }
        final TokenEditDialog dialog = new TokenEditDialog(baseContext != null ? baseContext : getContext());
        dialog.setAdapter(new TokenOperateAdapter(getContext(), operateListsInterface.getOperateLists()));
        dialog.setAnchorView(this);
        if (tokenEditDialogWidth > 0) {
            dialog.setWidth(tokenEditDialogWidth);
        }
        if (tokenEditDialogBackground != null) {
            dialog.setBackgroundDrawable(tokenEditDialogBackground);
        }
        dialog.setModal(true);
        // The dialog closes before the operation runs on the captured span.
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            onTokenOperation(span, position);
        });
        dialog.show();
    }

    /**
     * The operations come in the order copy, edit, delete.
     */
    private void onTokenOperation(TokenSpan span, int position) {
        // Position 0 copies, position 1 edits, and any other position deletes. The text copied or
        // re-opened is String.valueOf(token), without the ", " suffix.
        Editable text = getText();
        String tokenText = String.valueOf(span.token);
        if (position == 0) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, tokenText));
            }
        } else if (position == 1) {
            // Any typed text is committed first, so that the token's text, once appended, is the
            // pending input.
            commitPendingText();
            removeSpan(text, span);
            // internalEdit is false here, so the append goes through TokenTextWatcher, which
            // notifies the input listener.
            text.append(tokenText);
            setSelection(text.length());
        } else {
            // Delete removes the span and its text, and removeSpan fires onTokenRemoved.
            removeSpan(text, span);
        }
    }

    /**
     * The check and defaultObject use the trimmed input, but the replaced range is the untrimmed
     * one from start to the end. For "ann, " followed by " bo ", the input is "bo" and the range
     * 5..9 becomes the new token.
     */
    private void commitPendingText() {
        Editable text = getText();
        int start = getPendingStart(text);
        String input = text.subSequence(start, text.length()).toString().trim();
        if (input.isEmpty()) {
            return;
        }
        T object = defaultObject(input);
        if (object != null) {
            insertToken(object, start, text.length());
        } else if (inputTokenErrorListener != null) {
            inputTokenErrorListener.onInputTokenError(input);
        }
    }

    /**
     * Builds the token text with its suffix and swaps it in without the watcher. It then moves the
     * caret to the end and calls onTokenAdded, followed by the input listener with the new pending
     * text.
     */
    private void insertToken(T object, int start, int end) {
        Editable text = getText();
        String tokenText = String.valueOf(object) + TOKEN_SUFFIX;
        SpannableStringBuilder token = new SpannableStringBuilder(tokenText);
        // With EXCLUSIVE_EXCLUSIVE, characters typed at either edge stay outside the span, so they
        // become pending input rather than part of the token.
        token.setSpan(new TokenSpan(object), 0, tokenText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        internalEdit = true;
        text.replace(start, end, token);
        internalEdit = false;
        setSelection(text.length());
        if (tokenListener != null) {
            tokenListener.onTokenAdded(object);
        }
        notifyInputChanged();
    }

    /**
     * The bounds are read before removeSpan, because afterward they are -1. Text is deleted only
     * when the span was attached and not empty, but the listener is told in every case. When
     * called from the watcher, the bounds cover whatever part of the token the user's edit left.
     */
    private void removeSpan(Editable text, TokenSpan span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        text.removeSpan(span);
        if (start >= 0 && end > start) {
            internalEdit = true;
            text.delete(start, end);
            internalEdit = false;
        }
        if (tokenListener != null) {
            tokenListener.onTokenRemoved(span.token);
        }
    }

    private void notifyInputChanged() {
        if (inputChangedListener != null) {
            inputChangedListener.onInputChanged(getContentTextValue());
        }
    }

    /**
     * Pending input begins at the greatest span end, or at 0 when there is no token.
     */
    private int getPendingStart(Spanned text) {
        int start = 0;
        for (TokenSpan span : getSortedSpans(text)) {
            start = Math.max(start, text.getSpanEnd(span));
        }
        return start;
    }

    @SuppressWarnings("unchecked")
    private List<TokenSpan> getSortedSpans(Spanned text) {
        // getSpans gives no positional order, so the spans are sorted by start; the returned list
        // has a fixed size.
        TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
        Arrays.sort(spans, (first, second) -> text.getSpanStart(first) - text.getSpanStart(second));
        return Arrays.asList(spans);
    }

    /**
     * Deleting into a token removes the whole token; a separator at the end of the typed text
     * commits it.
     */
    private class TokenTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Pure insertions (count 0) and this class's own edits never remove tokens.
            if (internalEdit || count == 0 || !(s instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) s;
            for (TokenSpan span : getSortedSpans(spanned)) {
                // Records every span that overlaps the range being replaced. Backspace at the end
                // of "ann, " gives start 4 and count 1: the span 0..5 starts before 5 and ends
                // after 4, so the whole token is queued for removal.
                if (spanned.getSpanStart(span) < start + count && spanned.getSpanEnd(span) > start) {
                    pendingRemovals.add(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (internalEdit) {
                return;
            }
            // The shared list is copied and cleared before the removals run, so the next edit
            // starts with an empty list.
            List<TokenSpan> removals = new ArrayList<>(pendingRemovals);
            pendingRemovals.clear();
            for (TokenSpan span : removals) {
                removeSpan(s, span);
            }
            String input = getContentTextValue();
            // Only the last character of the untrimmed pending text is checked. For "bo," the
            // comma is deleted and "bo" is committed; if defaultObject rejects it, "bo" stays
            // without the comma.
            if (!input.isEmpty() && SEPARATORS.indexOf(input.charAt(input.length() - 1)) >= 0) {
                internalEdit = true;
                s.delete(s.length() - 1, s.length());
                internalEdit = false;
                commitPendingText();
            }
            // Runs after every user edit. When a commit happened, insertToken has already notified
            // once as well.
            notifyInputChanged();
        }
    }

    /**
     * Draws one token with its view in place of its text.
     */
    private class TokenSpan extends ReplacementSpan {
        private final T token;

        /**
         * Built once, with the field's width at the time the span is created; the view is not
         * rebuilt when the field resizes.
         */
        private final View view;

        TokenSpan(T token) {
            this.token = token;
            // Before the first layout getWidth() is 0, so the view receives 0 as its maximum
            // width.
            this.view = getViewForObject(token, false, Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()));
        }

        /**
         * Measured at most at the inner width, or unbounded when that width is not positive, with
         * an unbounded height. It is laid out at the origin so that getHeight() in draw matches
         * the measured size.
         */
        private void layoutView() {
            int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int widthSpec = maxWidth > 0 ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        /**
         * Runs layoutView on each call, so the token's size follows the field's current width.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            layoutView();
            if (fm != null) {
                // If the view is taller than the font, the line is enlarged: the smaller half of
                // the difference goes to descent and the rest to ascent. A 60 px view and a 40 px
                // font give +10 to descent and -10 to ascent; 61 px gives +10 and -11.
                int extra = view.getMeasuredHeight() - (fm.descent - fm.ascent);
                if (extra > 0) {
                    fm.descent += extra / 2;
                    fm.ascent -= extra - extra / 2;
                    fm.top = fm.ascent;
                    fm.bottom = fm.descent;
                }
            }
            // The reported width is the view's width plus the margin; that margin leaves space
            // after the drawn view.
            return view.getMeasuredWidth() + tokenRightMargin;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.save();
            // Centres the view vertically between the line's top and bottom, starting at the
            // span's x.
            canvas.translate(x, top + (bottom - top - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
