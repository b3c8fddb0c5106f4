// Viewport script of the mail detail (read by ScaleScriptCache and appended to the mail's HTML).
// "screen.width" is replaced by the content width in dp and "CSS.BODY.MARGIN" by the body margin before loading.
(function () {
    var maxWidth = screen.width;
    var body = document.body;
    if (!body) {
        return;
    }
    body.style.margin = "CSS.BODY.MARGIN";
    body.style.wordWrap = "break-word";
    body.style.overflowWrap = "anywhere";
    body.style.backgroundColor = "rgba(32,34,36,1)";
    body.style.color = "rgba(255,255,255,0.9)";
    var savedRange = null;
    // Keeps the selection while the app's action menu is closed, and puts it back afterwards.
    window.saveSelectRange = function () {
        var selection = window.getSelection();
        savedRange = selection && selection.rangeCount > 0 ? selection.getRangeAt(0).cloneRange() : null;
    };
    window.showSelectRange = function () {
        if (savedRange) {
            var selection = window.getSelection();
            selection.removeAllRanges();
            selection.addRange(savedRange);
        }
    };
    function fit() {
        var contentWidth = document.documentElement.scrollWidth;
        if (maxWidth > 0 && contentWidth > maxWidth) {
            // Wide mails (fixed-width tables) are scaled down to the screen instead of scrolling sideways.
            body.style.zoom = String(maxWidth / contentWidth);
        }
        if (window.contentWidth && window.contentWidth.getContentWidth) {
            window.contentWidth.getContentWidth(String(document.documentElement.scrollWidth));
        }
    }
    if (document.readyState === "complete") {
        fit();
    } else {
        window.addEventListener("load", fit);
    }
})();
