/*
 * Tracks root-level XML parsers seen during layout inflation to tell whether a new root comes from
 * an include tag. Each call with a depth-1 parser first drops finished or collected parsers from
 * the top of the stack, then pushes the new parser and checks whether the live parser under it
 * sits on an include start tag. It must be called as each element is parsed, so the stack mirrors
 * the nesting.
 */
package unnamed;

import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于判断Xml布局中的标签是嵌套在include标签中还是父容器中的.
 */
public class XmlIncludeTracker {

    /**
     * Weak references let finished parsers be garbage-collected; a cleared reference counts as
     * done.
     */
    public final Deque<WeakReference<XmlPullParser>> parserStack = new ArrayDeque<>();

    /**
     * 当解析一个新的子标签时调用该方法,以保持嵌套跟踪.
     */
    public boolean checkInclude(AttributeSet attrs) {
        if (!(attrs instanceof XmlPullParser)) {
            return false;
        }

        XmlPullParser parser = (XmlPullParser) attrs;
        // Only record parsers for the root parser.
        if (parser.getDepth() != 1) {
            return false;
        }

        // The lookup happens before the push so the comparison is with the enclosing parser and
        // not the new one.
        XmlPullParser topmost = findActiveParser(parserStack);
        parserStack.push(new WeakReference<>(parser));
        return isIncludeTag(parser, topmost);
    }

    public static XmlPullParser findActiveParser(Deque<WeakReference<XmlPullParser>> stack) {
        while (!stack.isEmpty()) {
            XmlPullParser topmost = stack.peek().get();
            if (!isParserDone(topmost)) {
                return topmost;
            }
            stack.pop();
        }
        return null;
    }

    public static boolean isParserDone(XmlPullParser parser) {
        try {
            return parser == null
                    || parser.getEventType() == XmlPullParser.END_DOCUMENT
                    || parser.getEventType() == XmlPullParser.END_TAG;
        } catch (XmlPullParserException e) {
            return true;
        }
    }

    public static boolean isIncludeTag(XmlPullParser parser,
                                       XmlPullParser topmost) {
        try {
            return topmost != null
                    && parser != topmost
                    && topmost.getEventType() == XmlPullParser.START_TAG
                    && "include".equals(topmost.getName());
        } catch (XmlPullParserException e) {
            return false;
        }
    }
}
