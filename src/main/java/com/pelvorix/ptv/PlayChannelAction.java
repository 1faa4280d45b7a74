/*
 * A Function0 that acts on one channel for a PlayActivity: kinds 0 and 1 both call playChannel,
 * and any other kind plays the channel's URL directly. If that URL is empty, it shows a fixed
 * status message instead. Every path returns Unit.INSTANCE.
 */
package com.pelvorix.ptv;

import com.pelvorix.ptv.model.Channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayChannelAction implements Function0 {
    public final int kind;
    public final PlayActivity activity;
    public final Channel channel;

    @Override
    public final Object invoke() {
        if (kind == 0) {
            this.activity.playChannel(this.channel);
            return Unit.INSTANCE;
        } else if (kind == 1) {
            this.activity.playChannel(this.channel);
            return Unit.INSTANCE;
        } else {
            // Only this branch reads the URL; kinds 0 and 1 leave URL handling to playChannel.
            String url = this.channel.getUrl();
            Function0 completion = new Function0() {

                @Override
                public final Object invoke() {
                    return Unit.INSTANCE;
                }
            };

            // A null or empty URL, such as "", skips playback and falls through to the status
            // message.
            if (url != null && url.length() != 0) {
                completion.invoke();

                activity.playUrl(url);

            } else {
                activity.showStatusMessage("Ալիքը հասանելի չէ");
            }

            return Unit.INSTANCE;
        }
    }

    public PlayChannelAction(int kind, PlayActivity activity, Channel channel) {
        this.kind = kind;
        this.activity = activity;
        this.channel = channel;
    }
}
