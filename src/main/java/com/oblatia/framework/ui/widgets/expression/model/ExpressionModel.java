package com.oblatia.framework.ui.widgets.expression.model;

/** One expression of the panel: type 1 is a small emoji typed into the text as its code. */
public class ExpressionModel {

    public static final int TYPE_SMALL_EMOJI = 1;

    /** An emoji: its id, the code it stands for in text (such as "[微笑]") and its picture asset. */
    public static class EmojiModel {
        private final String id;
        private final String text;
        private final String file;

        public EmojiModel(String id, String text, String file) {
            this.id = id;
            this.text = text;
            this.file = file;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getFile() {
            return file;
        }
    }

    public int type;
    public EmojiModel emojiModel;

    public ExpressionModel(int type, EmojiModel emojiModel) {
        this.type = type;
        this.emojiModel = emojiModel;
    }
}
