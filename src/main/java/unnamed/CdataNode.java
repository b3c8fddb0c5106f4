package unnamed;

import java.io.IOException;

public class CdataNode extends TextContentNode {
	
	/**
	 * Create a new CDataNode.
	 * @param text cdata text
	 */
	public CdataNode(String text) {
		super(text);
	}
	
	@Override
	public String nodeName() {
		return "#cdata";
	}
	
	/**
	 * Get the un-encoded text content of this CDataNode.
	 * @return unencoded text
	 */
	@Override
	public String wholeText() {
		return getRawText();
	}
	
	@Override
	public void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out) throws IOException {
		// Only the opening marker and the raw, unescaped text are written here; outerHtmlTail
		// writes the closing marker.
		accum
			.append("<![CDATA[")
			.append(getRawText());
	}
	
	@Override
	public void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) {
		// outerHtmlTail declares no IOException, so append failures are rethrown wrapped in
		// WrappedIoException.
		try {
			accum.append("]]>");
		} catch (IOException e) {
			throw new WrappedIoException(e);
		}
	}
	
	@Override
	public CdataNode clone() {
		return (CdataNode) super.clone();
	}
}
