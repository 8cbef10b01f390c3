/*
 * Marker type shared by DetailMessage and its builder, adding nothing to MessageLiteOrBuilder.
 */
package proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DetailMessageOrBuilder extends
        MessageLiteOrBuilder {

}
