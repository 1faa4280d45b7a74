/*
 * Acts as a Kotlin Function0 that, each time it is invoked, searches the holder's item view by
 * resource id and returns the view it finds; which picks one of two ids.
 */
package emoji;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.internal.EmojiViewHolder;

import kotlin.jvm.functions.Function0;

public final class HolderViewLookup implements Function0 {
    // 0 looks up the emoji text view, anything else the plain text view.
    public final int which;
    public final EmojiViewHolder holder;

    public HolderViewLookup(EmojiViewHolder emojiViewHolder, int which) {
        this.which = which;
        this.holder = emojiViewHolder;
    }

    /**
     * No result is cached, so every call repeats the findViewById search, and a view absent from
     * the layout yields null.
     */
    @Override
    public final Object invoke() {
        int which = this.which;
        RecyclerView.ViewHolder viewHolder = this.holder;
        switch (which) {
            case 0: {
                int ignored = EmojiViewHolder.w;
                return (EmojiTextView) viewHolder.itemView.findViewById(2131428390);
            }
            default: {
                int ignored = EmojiViewHolder.w;
                return (TextView) viewHolder.itemView.findViewById(2131428302);
            }
        }
    }
}
