/*
 * The mail body editor (loaded by RichEditor from rich_editor*.html). RE is the editor API the app calls
 * through "javascript:RE.x(...)"; every change is reported as re-callback://<html> and the active styles
 * as re-state://<names>. TR holds the selection-translate helpers (JSAction bridge).
 */
var RE = {};
var TR = {};

RE.editor = document.getElementById('editor');
RE.currentSelection = null;

RE.callback = function () {
    window.location.href = "re-callback://" + encodeURIComponent(RE.getHtml());
};

RE.getHtml = function () {
    return RE.editor.innerHTML;
};

RE.setHtml = function (contents, width) {
    RE.editor.innerHTML = decodeURIComponent(String(contents).replace(/\+/g, '%20'));
    if (width) {
        var images = RE.editor.getElementsByTagName('img');
        for (var i = 0; i < images.length; i++) {
            images[i].style.maxWidth = width + 'px';
        }
    }
    RE.callback();
};

RE.setPlaceholder = function (placeholder) {
    RE.editor.setAttribute('placeholder', placeholder);
};

RE.setBaseTextColor = function (color) {
    RE.editor.style.color = color;
};

RE.setBaseFontSize = function (size) {
    RE.editor.style.fontSize = size;
};

RE.setPadding = function (left, top, right, bottom) {
    RE.editor.style.paddingLeft = left;
    RE.editor.style.paddingTop = top;
    RE.editor.style.paddingRight = right;
    RE.editor.style.paddingBottom = bottom;
};

RE.setBackgroundImage = function (image) {
    RE.editor.style.backgroundImage = image;
};

RE.setWidth = function (size) {
    RE.editor.style.minWidth = size;
};

RE.setHeight = function (size) {
    RE.editor.style.height = size;
};

RE.setTextAlign = function (align) {
    RE.editor.style.textAlign = align;
};

RE.setVerticalAlign = function (align) {
    RE.editor.style.verticalAlign = align;
};

RE.setFontSize = function (size) {
    document.execCommand('fontSize', false, size);
};

RE.setHeading = function (heading) {
    document.execCommand('formatBlock', false, '<h' + heading + '>');
};

RE.setTextColor = function (color) {
    RE.restorerange();
    document.execCommand('styleWithCSS', null, true);
    document.execCommand('foreColor', false, color);
    document.execCommand('styleWithCSS', null, false);
};

RE.setTextBackgroundColor = function (color) {
    RE.restorerange();
    document.execCommand('styleWithCSS', null, true);
    document.execCommand('hiliteColor', false, color);
    document.execCommand('styleWithCSS', null, false);
};

RE.setInputEnabled = function (enabled) {
    RE.editor.contentEditable = String(enabled);
    if (window.JSInterface) {
        window.JSInterface.updateCallEditableState(!!enabled);
    }
};

RE.backuprange = function () {
    var selection = window.getSelection();
    if (selection.rangeCount > 0) {
        var range = selection.getRangeAt(0);
        RE.currentSelection = {
            startContainer: range.startContainer,
            startOffset: range.startOffset,
            endContainer: range.endContainer,
            endOffset: range.endOffset
        };
    }
};

RE.restorerange = function () {
    if (!RE.currentSelection) {
        return;
    }
    var selection = window.getSelection();
    selection.removeAllRanges();
    var range = document.createRange();
    range.setStart(RE.currentSelection.startContainer, RE.currentSelection.startOffset);
    range.setEnd(RE.currentSelection.endContainer, RE.currentSelection.endOffset);
    selection.addRange(range);
};

RE.prepareInsert = function () {
    RE.backuprange();
};

RE.focus = function () {
    var range = document.createRange();
    range.selectNodeContents(RE.editor);
    range.collapse(false);
    var selection = window.getSelection();
    selection.removeAllRanges();
    selection.addRange(range);
    RE.editor.focus();
};

RE.resetfocus = function () {
    RE.editor.focus();
    RE.restorerange();
};

RE.blurFocus = function () {
    RE.backuprange();
    RE.editor.blur();
};

// The caret position goes to the app so it can scroll the caret into view.
RE.getCursorRect = function () {
    if (!window.JSInterface) {
        return;
    }
    var selection = window.getSelection();
    if (selection.rangeCount === 0) {
        window.JSInterface.cursorRectChange(-1, -1, -1, -1);
        return;
    }
    var rect = selection.getRangeAt(0).getBoundingClientRect();
    var ratio = window.devicePixelRatio || 1;
    window.JSInterface.cursorRectChange(rect.left * ratio, rect.top * ratio, rect.right * ratio, rect.bottom * ratio);
};

RE.setFocusOnIconPosTag = function () {
    RE.focus();
};

RE.enabledEditingItems = function () {
    var items = [];
    var states = ['bold', 'italic', 'underline', 'strikeThrough', 'insertOrderedList', 'insertUnorderedList',
        'justifyCenter', 'justifyLeft', 'justifyRight'];
    for (var i = 0; i < states.length; i++) {
        if (document.queryCommandState(states[i])) {
            items.push(states[i]);
        }
    }
    window.location.href = "re-state://" + encodeURI(items.join(','));
};

var savedRange = null;

function saveSelectRange() {
    var selection = window.getSelection();
    savedRange = selection.rangeCount > 0 ? selection.getRangeAt(0).cloneRange() : null;
}

function showSelectRange() {
    if (savedRange) {
        var selection = window.getSelection();
        selection.removeAllRanges();
        selection.addRange(savedRange);
    }
}

// The selected text goes to the app's translate view.
TR.getSelectString = function () {
    if (window.JSAction) {
        window.JSAction.callback(window.getSelection().toString());
    }
};

// Marks every sentence of the body, so the translation can be put back sentence by sentence.
TR.selectSentenceTranslate = function () {
    var text = RE.editor.innerHTML;
    var marked = text.replace(/([^<>.!?\u3002\uff01\uff1f]+[.!?\u3002\uff01\uff1f]*)(?![^<]*>)/g, function (sentence) {
        return sentence.trim().length === 0 ? sentence : '<hwsentencetag>' + sentence + '</hwsentencetag>';
    });
    RE.editor.innerHTML = marked;
    if (window.JSAction) {
        window.JSAction.onSentenceFinish(marked);
    }
};

// Replaces every marked sentence by its translation (asked of the app one by one).
TR.replaceTranslate = function () {
    var tags = RE.editor.getElementsByTagName('hwsentencetag');
    for (var i = 0; i < tags.length; i++) {
        var original = tags[i].textContent;
        var translated = window.JSAction ? window.JSAction.translateStr(original) : original;
        tags[i].innerHTML = '<hwtranslatetag>' + translated + '</hwtranslatetag>';
    }
    if (window.JSAction) {
        window.JSAction.onTranslateFinish(RE.editor.innerHTML);
    }
};

RE.editor.addEventListener('input', RE.callback);
RE.editor.addEventListener('keyup', function () {
    RE.enabledEditingItems();
    if (window.JSInterface) {
        window.JSInterface.delayDealCursorRectChange();
    }
});
RE.editor.addEventListener('click', RE.enabledEditingItems);
document.addEventListener('selectionchange', RE.backuprange);
