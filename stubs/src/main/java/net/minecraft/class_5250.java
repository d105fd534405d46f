// Stand-in for the game's MutableText (class_5250): content, style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** This text's own content, without siblings. */
    public String contentString() {
        if (key == null) return literal;
        String format = class_2477.method_10517().method_4679(key);
        if (args.length == 0) return format;
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(format, strings);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    public List<class_2561> siblings() { return siblings; }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contentString());
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public class_2583 method_10866() { return style; }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String literal) { return method_10852(class_2561.method_43470(literal)); }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_54663(int rgb) { return method_10862(style.method_36139(rgb)); }

    @Override
    public String toString() { return getString(); }
}
