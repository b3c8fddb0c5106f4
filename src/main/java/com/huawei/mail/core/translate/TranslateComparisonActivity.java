/*
 * Shows a mail's translation in a RichEditor so the user can compare it with the original, switch
 * the target language, and then either return the translation to the caller or copy it to the
 * clipboard. The TranslateSession is fetched from TranslateSessionCache using the session id in
 * the launching intent. loadTranslation either shows a per-language cached result or starts an
 * asynchronous request, and SentenceTranslateListener fills the caches and renders the HTML.
 * mTranslateData is shared by the editor's text listener, the callback and the replace path, and
 * each of them overwrites its translated content. The replace path writes the session back to the
 * cache and returns RESULT_OK; otherwise onDestroy sets RESULT_CANCELED.
 */
package com.huawei.mail.core.translate;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.mail.base.BaseActivity;
import com.huawei.mail.core.compose.view.RichEditor;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import unnamed.ActionBarExWrapper;
import unnamed.BaseUtil;
import unnamed.ClipboardUtil;
import unnamed.ColorRes;
import unnamed.ContactMenuBuilder;
import unnamed.DimenRes;
import unnamed.DrawableResources;
import unnamed.IdRes;
import unnamed.LayoutRes2;
import unnamed.Logger3;
import unnamed.MailHtmlUtil;
import unnamed.ManagerProvider;
import unnamed.MenuItemData;
import unnamed.NetworkUtils;
import unnamed.ObjectUtils;
import unnamed.PopupHelper;
import unnamed.ShadowPopMenu;
import unnamed.StringIds;
import unnamed.StyleRes;
import unnamed.TranslateCallback;
import unnamed.TranslateSession;
import unnamed.TranslateSessionCache;
import unnamed.TranslateUtil;
import unnamed.UiUtil;

public class TranslateComparisonActivity extends BaseActivity {


    /**
     * Set only after the replace path has called setResult(RESULT_OK), so onDestroy does not
     * overwrite that result with RESULT_CANCELED.
     */
    private boolean isResultSaved = false;

    private TextView transNameText;
    private ImageView turnImage;
    private RichEditor contentEditor;
    private TextView replaceOrCopyText;//替换或复制译文
    private ViewGroup progressLayout;//进度条布局

    /**
     * Holds the open menu; showLangMenu dismisses any previous one before creating a new one, and
     * the dismiss listener clears the field.
     */
    private PopupHelper langPopup;//语言选择下拉菜单
    // 标志用户是否从选择翻译入口,查看翻译后的结果, 默认是false
    private boolean isSelectedToTranslate;
    // 会话 id，用于从缓存中取出翻译数据
    private String sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(StyleRes.actionbar_style);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activity_translate_comparison);
        initActionBar();
        // Must run before initData, which writes into transNameText and replaceOrCopyText.
        initViews();
        initData();
        // Views are not laid out yet during onCreate, so the width calculation is posted until
        // getLeft and the text measurement return real values.
        uiHandler.postDelayed(this::updateLayoutWeights, 200);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        View customizeView = LayoutInflater.from(this).inflate(LayoutRes2.hwappbarpattern_title_item_layout, null);
        String title = getResources().getString(StringIds.petal_mail_translate_sentence_by_sentence_comparison);
        Drawable right = getResources().getDrawable(DrawableResources.icon_mail_cancel, getTheme());
        ActionBarExWrapper.setupActionBar(actionBar, customizeView, this, false, title, null, right,
            null, new FinishClickListener(), null, null, ColorRes.petal_mail_color_main_bg);
    }

    private void initData() {
        Logger3.info("TranslateComparisonActivityTag", "initData", true);
        transNameText.setText(TranslateUtil.getInstance().getLanguageResId(TranslateUtil.getInstance()
            .getTranslateLanguage()));
        SafeIntent safeIntent = new SafeIntent(getIntent());
        isSelectedToTranslate = safeIntent.getBooleanExtra("selected_to_translate", false);
        // From the selected-text entry, the button copies; otherwise its label comes from
        // getTranslateModeLabel and the button replaces the origin content (see the click listener
        // in initViews).
        if (!isSelectedToTranslate) {
            replaceOrCopyText.setText(TranslateUtil.getInstance().getTranslateModeLabel(this, true));
        } else {
            replaceOrCopyText.setText(StringIds.mail_translate_copy_translations);
        }
        // Each check below finishes the activity without loading anything: an empty session id, no
        // "obj_cls_name" extra (only its presence is tested, never its value), no cached object, a
        // cached object that is not a TranslateSession, or a session with both an empty subject
        // and empty plain-text content.
        sessionId = safeIntent.getStringExtra("sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            Logger3.error("TranslateComparisonActivityTag", "mSessionId is null", true);
            finish();
            return;
        }
        if (!safeIntent.hasExtra("obj_cls_name")) {
            Logger3.error("TranslateComparisonActivityTag", "OBJ_CLS_NAME_KEY is null", true);
            finish();
            return;
        }
        Object obj = TranslateSessionCache.getInstance().get(sessionId);
        if (obj == null) {
            Logger3.error("TranslateComparisonActivityTag", "OBJ_CLS_NAME_KEY is null", true);
            finish();
            return;
        }
        if (!(obj instanceof TranslateSession)) {
            Logger3.error("TranslateComparisonActivityTag", "mTranslateIntent type is error", true);
            finish();
            return;
        }
        mTranslateData = (TranslateSession) obj;
        // Only both being empty stops here; a session with a subject but an empty body, or the
        // reverse, still loads.
        if (TextUtils.isEmpty(mTranslateData.getSubject())
            && TextUtils.isEmpty(TranslateUtil.getInstance().getPlainText(mTranslateData.getContent()))) {
            Logger3.error("TranslateComparisonActivityTag", " originContent and subject is empty ", true);
            finish();
            return;
        }
        // Reached only once mTranslateData is set, which loadTranslation and the listeners
        // dereference.
        loadTranslation();
    }

    /**
     * Closes without a result; onDestroy then records RESULT_CANCELED because isResultSaved is
     * still false.
     */
    private class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private void initViews() {
        transNameText = findViewById(IdRes.nav_txt_trans_name);
        turnImage = findViewById(IdRes.nav_img_turn);
        replaceOrCopyText = findViewById(IdRes.nav_txt_replace_or_copy);
        progressLayout = findViewById(IdRes.translate_progress_layout);

        contentEditor = findViewById(IdRes.et_content);
        contentEditor.setBackgroundColor(getResources().getColor(ColorRes.petal_mail_color_main_bg));
        // Values are raw pixels, not dp; relative padding swaps start and end in RTL layouts.
        contentEditor.setPaddingRelative(24, 0, 24, 0);
        contentEditor.setSupportAfterTranslateOriginNotEditable(true);
        // Returning true consumes the long click, so the view's default long-press handling never
        // runs.
        contentEditor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        contentEditor.setOnTextChangeListener(new RichEditor.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                Logger3.info("TranslateComparisonActivityTag", " change text listener ", true);
                // Every edit writes the whole editor text into both fields, so the session holds
                // what is currently displayed.
                mTranslateData.setEditedContent(text);
                mTranslateData.setTranslatedContent(text);
            }
        });
        bindLangSelector();
        replaceOrCopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy path finishes right away, while the replace path finishes from its own
                // background task.
                if (!isSelectedToTranslate) {
                    replaceOriginContent();
                } else {
                    copyTranslationToClipboard();
                    finish();
                }
            }
        });
    }

    /**
     * Compares the space between the language label's left edge and the replace/copy area's left
     * edge (less 20 dp) with the label's text width. Example: lefts 600 and 100 px at density 3
     * give 600 - 100 - 60 = 440; a 300 px label takes the first branch, and a 500 px label takes
     * the second, where the text view gets weight 1 and the arrow 0.
     */
    private void updateLayoutWeights() {
        float hostWidth = findViewById(IdRes.layout_replace_or_copy).getLeft()
            - findViewById(IdRes.nav_txt_trans_name).getLeft() - BaseUtil.dpToPx(this, 20.0F);
        // Measured with the view's own Paint on the current label, which changes after a language
        // pick; this is why the method also runs from onItemSelected and on configuration changes.
        float textWidth = transNameText.getPaint().measureText(transNameText.getText().toString());
        LinearLayout.LayoutParams tvParam = (LinearLayout.LayoutParams) transNameText.getLayoutParams();
        LinearLayout.LayoutParams ivParam = (LinearLayout.LayoutParams) turnImage.getLayoutParams();
        if (hostWidth > textWidth) {
            tvParam.weight = -1;
            ivParam.weight = 1;
        } else {
            tvParam.weight = 1;
            ivParam.weight = 0;
        }
        transNameText.setLayoutParams(tvParam);
        turnImage.setLayoutParams(ivParam);
    }

    private void bindLangSelector() {
        findViewById(IdRes.layout_lang_sel)
            .setOnClickListener(view -> showLangMenu(TranslateComparisonActivity.this, view));
    }

    private void showLangMenu(Context context, View anchor) {
        ArrayList<String> languages = TranslateUtil.getInstance().getLanguageOptions(context);
        String[] menuItemsEntries = languages.toArray(new String[languages.size()]);

        ContactMenuBuilder builder = new ContactMenuBuilder();
        final ArrayList<MenuItemData> menuItems = builder.buildLanguageMenuItems(context, menuItemsEntries);
        // Only one menu is kept open at a time.
        if (langPopup != null) {
            langPopup.dismiss();
        }
        langPopup = new PopupHelper(this, new ShadowPopMenu.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // i indexes menuItems, which follows the order of getLanguageOptions.
                String language = menuItems.get(i).getKey();
                // The target language is stored on the shared TranslateUtil instance;
                // loadTranslation and SentenceTranslateListener read it back from there.
                TranslateUtil.getInstance().setTargetLanguage(language);
                transNameText.setText(TranslateUtil.getInstance().getLanguageResId(language));
                loadTranslation();
                updateLayoutWeights();
            }
        }, LayoutRes2.shadow_popwindow_menu_list_item_translate);
        langPopup.setItems(menuItems);
        langPopup.resetContent();
        langPopup.setOnDismissListener2(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                langPopup = null;
                turnImage.setImageResource(DrawableResources.ic_translate_down);

            }
        });
        // In RTL the menu anchors to the arrow image instead of the tapped layout, offset on both
        // axes by the m_3_dp dimension.
        if (UiUtil.isRtl(this)) {
            anchor = findViewById(IdRes.nav_img_turn);
            int horizontalOffset = context.getResources().getDimensionPixelSize(DimenRes.m_3_dp);
            langPopup.setHorizontalOffset(horizontalOffset);
            langPopup.setVerticalOffset(
                context.getResources().getDimensionPixelSize(DimenRes.m_3_dp));
        }
        langPopup.showAligned(anchor, true);
        // The arrow points up while the menu is shown; the dismiss listener turns it back down.
        turnImage.setImageResource(DrawableResources.ic_translate_up);
    }

    /**
     * 替换原文内容
     */
    private void replaceOriginContent() {
        Logger3.info("TranslateComparisonActivityTag", "dealReplaceOriginContent", true);
        // Hands the work to the executor of the folder cache for the current address, and finishes
        // from inside that task once the session has been written back.
        showProgressDialogDelayed();
        ManagerProvider.getSecondaryManager().getFolderCache(ManagerProvider.getPrimaryManager().getCurrentAddress())
            .getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TranslateUtil.getInstance().translateHtmlDocument(mTranslateData);
                mTranslateData.setTranslatedContent(
                    MailHtmlUtil.applyDirectionDefault(mTranslateData.getTranslatedContent()));
                // Stored under the same id, because the caller receives only the id and the class
                // extra and reads the session from the cache.
                TranslateSessionCache.getInstance().put(sessionId, mTranslateData);

                dismissProgressDialog();
                SafeIntent safeIntent = new SafeIntent(new Intent());
                safeIntent.setClassName(getPackageName(), TranslateComparisonActivity.class.getName());
                safeIntent.putExtra("sessionId", sessionId);
                // A Class object is Serializable, so this uses the Serializable overload; the key
                // matches the one initData checks for.
                safeIntent.putExtra("obj_cls_name", TranslateSession.class);
                setResult(RESULT_OK, safeIntent);
                // Set before finish so that onDestroy keeps RESULT_OK.
                isResultSaved = true;
                finish();
                Logger3.info("TranslateComparisonActivityTag", "dealReplaceOriginContent end", true);
            }
        });
    }

    private void copyTranslationToClipboard() {
        // Reads the displayed HTML rather than mTranslateData, so in-editor edits are included.
        String sourceHtml = contentEditor.getHtml();
        sourceHtml = MailHtmlUtil.stripTranslateTags(sourceHtml);
        ArrayList<Element> bodys = Jsoup.parse(sourceHtml).select("body");
        final List<String> list = new ArrayList<>();
        for (Element bodyItem : bodys) {
            list.addAll(collectHtmlTexts(bodyItem));
        }

        // Joins the non-empty pieces with the line separator. Example: ["Hello", "", "World"]
        // gives "Hello", a separator, then "World"; the blank piece is skipped.
        StringBuilder buffer = new StringBuilder();
        for (String item : list) {
            if (ObjectUtils.isEmpty(item)) {
                continue;
            }
            // Adds a separator only once text exists, so the result never starts with one.
            if (!ObjectUtils.isEmpty(buffer.toString())) {
                buffer.append(System.lineSeparator());
            }
            buffer.append(item);
        }
        String clipboardContent = buffer.toString();
        // Whitespace-only output falls back to the plain text of the session's origin content.
        if (TextUtils.isEmpty(clipboardContent.trim())) {
            // 若译后内容为空，复制剪切板 复制原文
            clipboardContent = TranslateUtil.getInstance().getPlainText(mTranslateData.getContent());
        }
        // The toast appears only when the copy reports success; a failure is silent.
        if (ClipboardUtil.copyToClipboard(clipboardContent)) {
            UiUtil.showToastByResId(this, StringIds.petal_mail_copied_to_clipboard);
        }
    }

    /**
     * Depth-first, in document order. An Element carrying hwtranslate contributes its full text,
     * descendants included, and is not descended into, so nested marked elements are not collected
     * twice. A null node yields an empty list.
     */
    private List<String> collectHtmlTexts(Node np) {
        List<String> list = new ArrayList<>();
        if (np == null) {
            return list;
        }
        if (np.hasAttr("hwtranslate") && np instanceof Element) {//仅收集有译后标签的文本
            list.add(((Element) np).text());
        } else if (np.childNodeSize() > 0) {
            List<Node> children = np.childNodesCopy();
            for (Node child : children) {
                list.addAll(collectHtmlTexts(child));
            }
        }
        return list;
    }

    /**
     * Checks the cache before the network, so languages already translated can be shown offline.
     * Without a network it only shows a toast and keeps the current display.
     */
    public void loadTranslation() {
        String translateLanguage = TranslateUtil.getInstance().getTranslateLanguage();
        String selectTransResult = translatedResults.get(translateLanguage);
        if (selectTransResult != null) {
            Logger3.info("TranslateComparisonActivityTag", " originContent has been translated", true);
            Logger3.info("TranslateComparisonActivityTag", " selectTransResult is " + selectTransResult, false);
            showTranslatedHtml(selectTransResult);
            return;
        }
        boolean isConnected = NetworkUtils.isNetworkAvailable(this);
        if (!isConnected) {
            Logger3.info("TranslateComparisonActivityTag", " network status: No network ", true);
            UiUtil.showToastByResId(this, StringIds.petal_mail_translation_failed_check_network_try_again);
            return;
        }
        // Clears the old language's HTML while the progress layout shows.
        contentEditor.setMailHtml("");
        setProgressVisible(true);
        String originContent = MailHtmlUtil.stripTranslateTags(mTranslateData.getContent());
        // Stores the tag-stripped origin back on the session, so each new language request starts
        // from the untranslated markup.
        mTranslateData.setContent(originContent);
        startTranslation();
    }

    private void startTranslation() {
        SentenceTranslateListener listener = new SentenceTranslateListener();
        TranslateUtil.getInstance().translateDocumentAsync(mTranslateData, listener);
    }

    public void setProgressVisible(boolean enable) {
        if (progressLayout != null) {
            progressLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The language is captured when the listener is created in startTranslation, so each request
     * keeps its own key even if the user switches language meanwhile.
     */
    private class SentenceTranslateListener implements TranslateCallback {
        private final String language = TranslateUtil.getInstance().getTranslateLanguage();

        @Override
        public void onTranslateFailed(final int errorCode, final String error) {
            // Hides the progress layout and shows the message for errorCode through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProgressVisible(false);
                    TranslateUtil.getInstance().showTranslateError(TranslateComparisonActivity.this, errorCode);
                }
            });
            Logger3.info("TranslateComparisonActivityTag",
                "mTranslateSentenceBySentence onTranslateFailed ", false);
        }

        @Override
        public void onTranslateSuccess(TranslateSession data) {
            Logger3.info("TranslateComparisonActivityTag", " onTranslateSuccess ", true);
            Logger3.info("TranslateComparisonActivityTag", " Sentence translate success:" + data, false);
            // The returned session replaces mTranslateData even when its language is no longer
            // selected.
            mTranslateData = data;
            // The cache is keyed by the target language current when the request was sent.
            translatedResults.put(language, MailHtmlUtil
                .applyDirectionDefault(data.getTranslatedContent()));
            translatedSubjects.put(language, data.getTranslatedSubject());
            // A result for a language the user has since left is only cached; it appears when that
            // language is picked again and loadTranslation finds the cache hit.
            if (!TextUtils.equals(language, TranslateUtil.getInstance().getTranslateLanguage())) {
                return;
            }
            showTranslatedHtml(data.getTranslatedContent());
        }
    }

    /**
     * Set in initData, replaced in onTranslateSuccess, and changed by the text listener,
     * loadTranslation, showTranslatedHtml and the replace path.
     */
    private TranslateSession mTranslateData;
    /**
     * Target language to translated HTML with the direction default already applied; filled only
     * in onTranslateSuccess.
     */
    private Map<String, String> translatedResults = new HashMap<>();
    private Map<String, String> translatedSubjects = new HashMap<>();

    private void showTranslatedHtml(final String html) {
        if (mTranslateData != null) {
            // Recorded even when html is empty, before the emptiness check.
            mTranslateData.setTranslatedContent(html);
        }
        // An empty result leaves the editor untouched and only shows a toast.
        if (TextUtils.isEmpty(html)) {
            Logger3.info("TranslateComparisonActivityTag", " translate error: translate result is null ", true);
            UiUtil.showToastByResId(this, StringIds.petal_mail_translation_failed_try_again_later);
            return;
        }

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // releaseEditor sets contentEditor to null in onDestroy, so this runnable, posted
                // 200 ms earlier, skips the editor if the activity was destroyed meanwhile.
                if (contentEditor != null) {
                    contentEditor.setMailHtml(MailHtmlUtil.applyDirectionDefault(html));
                }
                setProgressVisible(false);

            }
        }, 200);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change moves the views, so the widths are recomputed once the new layout
        // has settled.
        uiHandler.postDelayed(() -> updateLayoutWeights(), 200);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger3.info("TranslateComparisonActivityTag", "onStop", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isResultSaved) {
            setResult(RESULT_CANCELED);
        }
        if (langPopup != null && langPopup.isShowing()) {
            langPopup.dismiss();
        }
        releaseEditor();
        Logger3.info("TranslateComparisonActivityTag", "onDestroy", true);
    }

    /**
     * Dismisses the progress dialog, detaches the editor from the activity and destroys it, then
     * clears the field so that pending delayed work finds it null.
     */
    private void releaseEditor() {
        dismissProgressDialog();
        if (contentEditor != null) {
            contentEditor.clearFocus();
            contentEditor.setAcitity(null);
            contentEditor.removeAllViews();
            contentEditor.destroy();
            contentEditor = null;
        }
    }
}
