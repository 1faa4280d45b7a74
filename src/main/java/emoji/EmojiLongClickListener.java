/*
 * Forwards a long press on an emoji image view to the OnEmojiLongClickListener in the view's field
 * l, with the view, emoji and variant list captured at construction.
 */
package emoji;

import android.view.View;

import com.vanniktech.emoji.Emoji;
import com.vanniktech.emoji.internal.EmojiImageView;
import com.vanniktech.emoji.internal.OnEmojiLongClickListener;

import java.util.List;

public final class EmojiLongClickListener implements View.OnLongClickListener {
    public final EmojiImageView imageView;
    public final Emoji emoji;
    public final List variants;

    public EmojiLongClickListener(EmojiImageView emojiImageView, Emoji emoji, List list) {
        this.imageView = emojiImageView;
        this.emoji = emoji;
        this.variants = list;
    }

    /**
     * Reads l at each press; when it is null nothing is called, but true still marks the press as
     * handled.
     */
    @Override
    public final boolean onLongClick(View view) {
        EmojiImageView emojiImageView = this.imageView;
        OnEmojiLongClickListener onEmojiLongClickListener = emojiImageView.l;
        if (onEmojiLongClickListener != null) {
            onEmojiLongClickListener.b(emojiImageView, this.emoji, this.variants);
        }
        return true;
    }
}
