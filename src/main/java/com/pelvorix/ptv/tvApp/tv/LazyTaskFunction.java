package com.pelvorix.ptv.tvApp.tv;

import com.pelvorix.ptv.model.Channel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import okhttp3.internal.http2.Http2Connection;

/**
 * The constructor used fixes kind: 0 plays a channel, 1 builds enum entry descriptors, 2 runs the
 * Http2Connection task.
 */
public final class LazyTaskFunction implements Function0 {

  // Selects which deferred task invoke() runs.
  public final int kind;
  public final Object first;
  public final Object second;

  public final int count;

  /**
   * The constructors take their arguments in different orders; check the order before adding a
   * call.
   */
  public LazyTaskFunction(int count, Channel second, AwesomeTransportControlGlue first) {
    this.kind = 0;
    this.first = first;
    this.second = second;
    this.count = count;
  }

  public LazyTaskFunction(Http2Connection first, int count, List second) {
    this.kind = 2;
    this.first = first;
    this.count = count;
    this.second = second;
  }

  public LazyTaskFunction(int count, String first, EnumDescriptor second) {
    this.kind = 1;
    this.count = count;
    this.first = first;
    this.second = second;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: {
        AwesomeTransportControlGlue glue = (AwesomeTransportControlGlue) first;
        Channel channel = (Channel) second;
        glue.playChannel(channel, count);
        return Unit.a;
      }
      case 1: {
        String serialName = (String) first;
        PluginGeneratedSerialDescriptor descriptor = (EnumDescriptor) second;
        // count must not exceed the length of descriptor.e, or the loop throws
        // ArrayIndexOutOfBoundsException.
        SerialDescriptor[] descriptors = new SerialDescriptor[count];
        for (int i = 0; i < count; ++i) {
          // Each entry is named serialName + '.' + descriptor.e[i]; with serialName "Color" and
          // count 2 that gives "Color." + e[0] and "Color." + e[1].
          descriptors[i] = SerialDescriptorsKt.e(serialName + '.' + descriptor.e[i], StructureKind.OBJECT.a,
              new SerialDescriptor[0]);
        }
        return descriptors;
      }
      default: {
        return Http2Connection.a((Http2Connection) first, count, (List) second);
      }
    }
  }
}
