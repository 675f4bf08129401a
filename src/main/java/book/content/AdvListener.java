package book.content;

import java.util.ArrayList;
import java.util.List;

import format.epub.common.text.model.TextModel;

/**
 * The node of the document tree a parser is filling, where text is added: a table of contents
 * node with its title, the paragraph it starts at, the labels (anchors) that lead to it and its
 * children. The root has level 0 and no parent.
 */
public class AdvListener {
    public final AdvListener parent;
    public final int level;
    public final List<AdvListener> children = new ArrayList<>();
    public final List<String> labels = new ArrayList<>();
    public final List<Integer> indexes = new ArrayList<>();
    public String text;
    public TextModel model;
    public int paragraphIndex = -1;

    public AdvListener() {
        this(null);
    }

    public AdvListener(AdvListener parent) {
        this.parent = parent;
        this.level = parent == null ? 0 : parent.level + 1;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addLabel(String labelId) {
        labels.add(labelId);
    }

    public void addIndex(int level) {
        indexes.add(level);
    }

    /** The node starts at this paragraph of the model. */
    public void setReference(TextModel model, int paragraphIndex) {
        this.model = model;
        this.paragraphIndex = paragraphIndex;
    }
}
