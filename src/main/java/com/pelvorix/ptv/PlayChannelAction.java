package com.pelvorix.ptv;

import com.pelvorix.ptv.model.Channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Kinds 0 and 1 both play the channel object directly. Any other kind plays the channel's URL
 * instead.
 */
public final class PlayChannelAction implements Function0 {
    public final int kind;
    public final PlayActivity activity;
    public final Channel channel;

    @Override
    public final Object invoke() {
        int count = this.kind;

        if (count == 0) {
            int dialogInd = PlayActivity.DEFAULT_INDEX;
            this.activity.playChannel(this.channel);
            return Unit.INSTANCE;
        } else if (count == 1) {
            int defaultIndex = PlayActivity.DEFAULT_INDEX;
            this.activity.playChannel(this.channel);
            return Unit.INSTANCE;
        } else {
            int dialogInd = PlayActivity.DEFAULT_INDEX;

            String channelEN = this.channel.getUrl();
            Function0 completion = (Function0) (new Function0() {

                @Override
                public final Object invoke() {
                    return Unit.INSTANCE;
                }
            });

            // A null or empty URL shows a status message instead of playing.
            if (channelEN != null && channelEN.length() != 0) {
                completion.invoke();

                activity.playUrl(channelEN);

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
