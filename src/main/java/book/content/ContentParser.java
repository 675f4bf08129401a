/*
 * Streams parsed book content into a WritableTextModel while building a tree of AdvListener nodes
 * for the contents. Text waits in textBuffer and is flushed to the writer whenever a control,
 * link, element or paragraph end arrives. startTag opens a paragraph and replays pending style
 * bytes and any open hyperlink, and endTag flushes and closes it. startContainer and endContainer
 * push and pop tree nodes, giving each finished node the text collected in textContent, or "..."
 * when none was seen. Paragraph content is only written while writing is true, which startTag sets
 * only when a writer exists.
 */
package book.content;

import textelement.ParagraphElement;
import format.epub.common.text.model.TextModel;
import format.epub.common.text.model.WritableTextModel;

import app.image.CacheKeyProvider;
import book.entry.ContentEntry;
import book.resource.NoteEntry;
import book.resource.ResourceEntry;
import book.util.ArrayUtils;

import java.nio.charset.CharsetDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 向文本模型写入段落、文本与目录节点
 */
public class ContentParser {
    public WritableTextModel writer = null;

    /**
     * Number of chars pending in textBuffer; flushText sets it back to zero.
     */
    public int textLength;
    public boolean writing = false;
    /**
     * True once text is added in the current paragraph; endTag clears it and hasText reports it.
     */
    public boolean sawText = false;
    public char[] textBuffer = new char[4096];
    public CharsetDecoder decoder;
    /**
     * Style control bytes reopened at each startTag. byteCount says how many are in use, and
     * appendByte asks ArrayUtils.growBytes for twice the count when the buffer is full.
     */
    public byte[] byteBuffer = new byte[20];
    public StringBuilder textContent = new StringBuilder();
    public int byteCount;
    /**
     * Label of the open hyperlink; empty means none, and startTag reopens it in each new
     * paragraph.
     */
    public String lastLabel = "";
    public byte linkKind;
    public AdvListener currentNode;
    /**
     * When true, added text is also copied into textContent for the current node, and leading
     * whitespace is kept.
     */
    public boolean collectText = false;
    public final BookModelCache cache;
    /**
     * Set once content is added; removeTrailing only starts a new paragraph while it is set.
     */
    public boolean hasContent = false;
    public Map<String, ResourceEntry> resourceMap = new HashMap();
    public Map<String, NoteEntry> noteMap = new HashMap();
    public byte[] tempBytes = new byte[4];

    public ContentParser(BookModelCache cache) {
        this.cache = cache;
        this.currentNode = cache.textBuffer;
    }

    public final void appendByte(byte value) {
        byte[] bytes = this.byteBuffer;
        int length = bytes.length;
        int count = this.byteCount;
        // A full buffer is replaced before writing, e.g. the 21st byte into the first 20 slots
        // requests a size of 40.
        if (length == count) {
            bytes = ArrayUtils.growBytes(bytes, count, 2 * count);
            this.byteBuffer = bytes;
        }
        bytes[this.byteCount++] = value;
    }

    public final void resetModelToCache() {
        WritableTextModel curModel = this.writer;
        // The default model is shared and is not closed here; any other active model is closed
        // before being replaced.
        if (curModel != null && curModel != this.cache.defaultModel) {
            curModel.close();
        }
        this.writer = (WritableTextModel) this.cache.defaultModel;
    }

    public final void addLabel(String labelId) {
        AdvListener currentNode = this.currentNode;
        if (currentNode != null) {
            currentNode.addLabel(labelId);
        }
    }

    public final void addIndex(int level) {
        AdvListener currentNode = this.currentNode;
        if (currentNode != null) {
            currentNode.addIndex(level);
        }
    }

    public final void flushAndSetFlag(boolean flag) {
        this.flushText();
        this.writer.addFlag(flag);
    }

    public final void appendAll(char[] value) {
        this.appendChars(value, 0, value.length);
    }

    public final void appendChars(char[] value, int offset, int count) {
        if (count != 0) {
            AdvListener currentNode = this.currentNode;
            // Text for the contents tree is kept only while a current node exists.
            if (currentNode != null) {
                this.textContent.append(value, offset, count);
            }
        }
    }

    public final void endStyle(byte kind, boolean resetLink) {
        if (this.writing) {
            this.flushText();
            this.writer.addControl(kind, resetLink);
        }
        // The remembered link is dropped once its own kind is closed without resetLink, so later
        // paragraphs stop reopening it.
        int linkLength = this.lastLabel.length();
        if (!resetLink && linkLength != 0 && kind == this.linkKind) {
            this.lastLabel = "";
        }
    }

    public final void addAllChars(char[] value) {
        this.addChars(value, 0, value.length, false);
    }

    public final void addChars(char[] value, int offset, int count, boolean noEscaping) {
        if (this.writing && count != 0) {
            // 段落尚无内容时跳过开头的空白
            if (!this.collectText && !this.hasContent) {
                boolean ignoreWhiteSpace = false;
                // Example: "  ab" with offset 0 and count 4 leaves offset 2 and count 2;
                // all-whitespace input returns with nothing written.
                while (count > 0) {
                    if (!Character.isWhitespace(value[offset])) {
                        ignoreWhiteSpace = true;
                        break;
                    }
                    --count;
                    ++offset;
                }
                if (!ignoreWhiteSpace) {
                    return;
                }
            }
            this.sawText = true;
            // Text may go straight to the writer only when nothing is pending, which keeps the
            // text in order.
            if (noEscaping && this.textLength == 0 && !this.collectText) {
                this.writer.addText(value, offset, count);
            } else {
                int length = this.textLength + count;
                char[] charBuf = this.textBuffer;
                // growChars is asked for exactly the needed length and keeps the textLength chars
                // already held.
                if (charBuf.length < length) {
                    this.textBuffer = ArrayUtils.growChars(charBuf, this.textLength, length);
                }
                System.arraycopy(value, offset, this.textBuffer, this.textLength, count);
                this.textLength = length;
                if (this.collectText) {
                    // Copies the slice just added, the last count chars of the buffer, into the
                    // node text.
                    this.appendChars(this.textBuffer, this.textLength - count, count);
                }
            }
            // Text gathered for the contents tree does not count as paragraph content.
            if (!this.collectText) {
                this.hasContent = true;
            }
        }
    }

    public final void addStyleId(short value) {
        if (this.writing) {
            this.writer.addStyleEntry(value);
        }
    }

    public final void addReference(String key, short value) {
        // Outside a paragraph the reference gets its own paragraph, between an opening and a
        // closing control 38.
        if (this.writer != null) {
            hasContent = true;
            if (writing) {
                flushText();
                writer.addReference(key, value);
            } else {
                startPlainTag();
                writer.addControl((byte)38, true);
                writer.addReference(key, value);
                writer.addControl((byte)38, false);
                endTag();
            }
        }
    }

    public final void setHyperlink(byte kind, String label) {
        if (this.writing) {
            this.flushText();
            this.writer.addHyperlink(kind, kindOf(kind), label);
        }

        // The link is remembered even with no paragraph open, so the next startTag opens it.
        this.linkKind = kind;
        this.lastLabel = label;
    }

    public final void recordChapter(String chaterId) {
        TextModel model = this.writer;
        if (model != null) {
            // While writing, the open paragraph is the last one, so the count drops by one to
            // point at it. With 10 paragraphs the offset is 9 while writing and 10 otherwise, the
            // index the next paragraph will get.
            int i = model.getParagraphNumber();
            if (this.writing) {
                --i;
            }

            this.cache.putChapterOffset(chaterId, model, i, this.textLength);
        }
    }

    public final void addLink(String key, short value) {
        if (this.writer != null) {
            hasContent = true;
            if (writing) {
                flushText();
                writer.addReference(key, value);
            } else {
                startPlainTag();
                // Outside a paragraph the reference is wrapped in its own paragraph between
                // control 10 opening and closing.
                writer.addControl((byte)10, true);
                writer.addReference(key, value);
                writer.addControl((byte)10, false);
                endTag();
            }
        }
    }

    public final void setSpecial(boolean flag) {
        if (this.writing) {
            this.flushText();
            this.writer.addFlag(flag);
        }
    }

    public final void addElement(ParagraphElement element, int subtype) {
        if (this.writing) {
            this.flushText();
            this.writer.addElement(element, subtype);
        }
    }

    public void addEntry(ContentEntry object) {
        if (this.writer != null) {
            this.hasContent = true;
            // With a writer, an entry always gets a paragraph of its own: any open one is closed
            // first, and the new one is closed right after.
            this.endTag();
            this.startPlainTag();
            this.writer.addEntry(object);
            this.endTag();
        }
    }

    public final void startContainerAt(int index) {
        startContainer(cache.defaultModel, index);
    }

    public final void startContainer(TextModel model, int paragraphIndex) {
        // Nodes are only pushed when the given model is the active writer; a paragraphIndex of -1
        // means the next paragraph number.
        if (this.writer == model) {
            if (paragraphIndex == -1) {
                paragraphIndex = this.writer.getParagraphNumber();
            }

            AdvListener currentNode = this.currentNode;
            // Before descending, a non-root parent takes the collected text, or "..." if it has
            // none. At the root level the collected text is discarded.
            if (currentNode.level > 0) {
                if (this.textContent.length() > 0) {
                    String text = this.textContent.toString();
                    currentNode.setText(text);
                    this.textContent.delete(0, this.textContent.length());
                } else if (currentNode.getText() == null) {
                    currentNode.setText("...");
                }
            } else {
                this.textContent.delete(0, this.textContent.length());
            }


            // The new child records the writer and the paragraph where its section starts.
            AdvListener currentNode2 = new AdvListener(currentNode);
            currentNode2.setReference(this.writer, paragraphIndex);
            this.currentNode = currentNode2;
        }
    }

    public final void startTag(byte kind) {
        // Closing any open paragraph first means paragraphs never nest.
        this.endTag();
        WritableTextModel writer = this.writer;
        if (writer != null) {
            writer.createParagraph(kind);
            byte[] buffer = this.byteBuffer;
            int byteCount = this.byteCount;

            // Every buffered style byte is reopened, so styles carry across paragraph breaks.
            for (int i = 0; i < byteCount; ++i) {
                writer.addControl(buffer[i], true);
            }

            int labelLength = this.lastLabel.length();
            if (labelLength != 0) {
                byte linkKind = this.linkKind;
                writer.addHyperlink(linkKind, kindOf(linkKind), this.lastLabel);
            }

            this.writing = true;
        }
    }

    public final void endContainer() {
        AdvListener currentNode = this.currentNode;
        // At the root there is no parent to return to, so only the pending text is dropped.
        if (currentNode.level == 0) {
            this.textContent.delete(0, this.textContent.length());
        } else {
            if (this.textContent.length() > 0) {
                String text = this.textContent.toString();
                currentNode.setText(text);
                this.textContent.delete(0, this.textContent.length());
            } else if (currentNode.getText() == null) {
                currentNode.setText("...");
            }

            // Moves back up to the parent node.
            this.currentNode = currentNode.parent;
        }

    }

    public final void endTag() {
        if (this.writing) {
            this.flushText();
            this.writing = false;
            this.sawText = false;
        }
    }

    public final void flushText() {
        int length = this.textLength;
        if (length > 0) {
            this.writer.addText(this.textBuffer, 0, length);
            this.textLength = 0;
            CharsetDecoder decoder = this.decoder;
            // A set decoder is reset so its state does not carry into the next text run.
            if (decoder != null) {
                decoder.reset();
            }
        }

    }

    public final void removeTrailing(byte elemId) {
        WritableTextModel writer = this.writer;
        if(writer != null){
            if (hasContent) {
                int count = writer.getParagraphNumber();
                // Adds an empty paragraph of elemId only when at least one paragraph exists and
                // the last one has another kind; clearing hasContent keeps repeated calls from
                // adding more.
                if (count > 0 && writer.getParagraph(count - 1).getKind() != elemId) {
                    writer.createParagraph(elemId);
                    hasContent = false;
                }
            }
        }
    }

    public static byte kindOf(byte value) {
        // Kind 37 maps to 2, and every other kind maps to 1.
        return (byte) (value == 37 ? 2 : 1);
    }

    public final void endBlock() {
        this.removeTrailing((byte) 6);
    }

    public final void endQuote() {
        this.removeTrailing((byte) 4);
    }

    public boolean hasText() {
        return this.sawText;
    }

    public final boolean isWriting() {
        return this.writing;
    }

    public final ParagraphElement getCurrentNode() {
        return this.writer.getCurrentElement();
    }

    public final void cacheImage(String key, CacheKeyProvider cacheKeyProvider) {
        this.cache.putImage(key, cacheKeyProvider);
    }

    public final void startPlainTag() {
        this.startTag((byte) 0);
    }

}
