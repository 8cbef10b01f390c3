/*
 * Holds twelve scalar fields (strings, 64-bit numbers and a 32-bit priority) plus a repeated list
 * of TextMessage items, and moves them to and from the protocol buffer wire format through the
 * lite runtime. The runtime drives the class through dynamicMethod, asking for new instances,
 * builders, merges, stream parsing, freezing and the parser, each as a MethodToInvoke case.
 * writeTo and getSerializedSize walk the same fields under the same conditions. They skip empty
 * strings, zero numbers and an empty list, so a value equal to its default is never written.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class DetailMessage extends
        GeneratedMessageLite<DetailMessage, DetailMessage.DetailMessageBuilder> implements
        proto.DetailMessageOrBuilder {
    /**
     * Its constructor is private, so within this class builders are made only in the NEW_BUILDER
     * case, starting from defaultInstance.
     */
    public static final class DetailMessageBuilder extends
            Builder<
                    DetailMessage, DetailMessageBuilder> implements
            DetailMessageOrBuilder {
        private DetailMessageBuilder() {
            super(defaultInstance);
        }


    }

    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0,
            Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new DetailMessage();
            }
            case IS_INITIALIZED: {
                return defaultInstance;
            }
            case MAKE_IMMUTABLE: {
                // Only items_ needs freezing; every other field is a String or a primitive, which
                // cannot change in place.
                items_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new DetailMessageBuilder();
            }
            case VISIT: {
                // arg1 is the message whose values are combined into this one. Each visit call
                // passes whether each side holds a non-default value, so the visitor can choose
                // between them.
                Visitor visitor = (Visitor) arg0;
                DetailMessage other = (DetailMessage) arg1;
                name_ = visitor.visitString(!name_.isEmpty(),
                        name_, !other.name_.isEmpty(), other.name_);
                description_ = visitor.visitString(!description_.isEmpty(),
                        description_, !other.description_.isEmpty(), other.description_);
                startTime_ = visitor.visitLong(startTime_ != 0L, startTime_, other.startTime_ != 0L, other.startTime_);
                location_ = visitor.visitString(!location_.isEmpty(),
                        location_, !other.location_.isEmpty(), other.location_);
                endTime_ = visitor.visitLong(endTime_ != 0L, endTime_, other.endTime_ != 0L, other.endTime_);
                duration_ = visitor.visitLong(duration_ != 0L, duration_, other.duration_ != 0L, other.duration_);
                imageUrl_ = visitor.visitString(!imageUrl_.isEmpty(),
                        imageUrl_, !other.imageUrl_.isEmpty(), other.imageUrl_);
                category_ = visitor.visitString(!category_.isEmpty(),
                        category_, !other.category_.isEmpty(), other.category_);
                organizer_ = visitor.visitString(!organizer_.isEmpty(),
                        organizer_, !other.organizer_.isEmpty(), other.organizer_);
                contact_ = visitor.visitString(!contact_.isEmpty(),
                        contact_, !other.contact_.isEmpty(), other.contact_);
                website_ = visitor.visitString(!website_.isEmpty(),
                        website_, !other.website_.isEmpty(), other.website_);
                priority_ = visitor.visitInt(priority_ != 0, priority_, other.priority_ != 0, other.priority_);
                // The visitor decides how the two item lists combine, and the result replaces
                // items_.
                items_ = visitor.visitList(items_, other.items_);
                // presenceBits are combined only under MergeFromVisitor, by OR, so a bit set on
                // either side stays set.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    presenceBits |= other.presenceBits;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                // Reads one tag per pass and dispatches on it; a tag is the field number shifted
                // left by three, plus the wire type.
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Unknown tags go to input.skipField. A false result ends the loop the same
                            // way tag 0 does.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2 = 10), the
                            // length-delimited name. readStringRequireUtf8 rejects bytes that are
                            // not valid UTF-8 with InvalidProtocolBufferException.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                // If the same field appears twice, the later value overwrites the
                                // earlier one; every scalar case below behaves the same way.
                                name_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                description_ = s;
                                break;
                            }
                            // Tag 24 is field 3 with wire type 0 (3 << 3 = 24), a varint read as a
                            // signed 64-bit value; tags 40 and 48 apply the same rule to fields 5
                            // and 6.
                            case 24: {
                                long ll = input.readInt64();

                                startTime_ = ll;
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                location_ = s;
                                break;
                            }
                            case 40: {
                                long ll = input.readInt64();

                                endTime_ = ll;
                                break;
                            }
                            case 48: {
                                long ll = input.readInt64();

                                duration_ = ll;
                                break;
                            }
                            case 58: {
                                String s = input.readStringRequireUtf8();

                                imageUrl_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.readStringRequireUtf8();

                                category_ = s;
                                break;
                            }
                            case 74: {
                                String s = input.readStringRequireUtf8();

                                organizer_ = s;
                                break;
                            }
                            case 82: {
                                String s = input.readStringRequireUtf8();

                                contact_ = s;
                                break;
                            }
                            case 90: {
                                String s = input.readStringRequireUtf8();

                                website_ = s;
                                break;
                            }
                            // Tag 96 is field 12 as a varint (12 << 3 = 96), read by readInt32
                            // into an int.
                            case 96: {
                                int in = input.readInt32();

                                priority_ = in;
                                break;
                            }
                            // Tag 106 is field 13 with wire type 2 (13 << 3 | 2 = 106). Each
                            // occurrence parses one nested TextMessage with that type's parser and
                            // the same extension registry.
                            case 106: {
                                // Before the first add, items_ is replaced with mutableCopy(items_)
                                // whenever isModifiable() reports false. Items keep their arrival order.
                                if (!items_.isModifiable()) {
                                    items_ = mutableCopy(items_);
                                }
                                items_.add(input.readMessage(
                                        TextMessage.getParser(), extensionRegistry));
                                break;
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // The partly filled message is attached before wrapping, so the fields
                        // read so far stay reachable from the exception.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        // A plain I/O error becomes an InvalidProtocolBufferException with the
                        // same message text, so both kinds of failure reach the caller in one
                        // form.
                        com.google.protobuf.InvalidProtocolBufferException exception = new com.google.protobuf.InvalidProtocolBufferException(e.getMessage());
                        exception.setUnfinishedMessage(this);
                        throw new RuntimeException(exception);
                    }
                }
            }
            // MERGE_FROM_STREAM has no return of its own; once its loop ends, control falls into
            // this case and returns defaultInstance.
            case GET_DEFAULT_INSTANCE: {
                return defaultInstance;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile field creates the parser only once, even
                // when several threads ask at the same time.
                if (parser == null) {
                    synchronized (DetailMessage.class) {
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(
                                    defaultInstance);
                        }
                    }
                }
                return parser;
            }
        }
        // Reached for any MethodToInvoke value that has no case above.
        throw new UnsupportedOperationException();
    }

    public String getName() {
        return name_;
    }

    private static final DetailMessage defaultInstance;

    static {
        // Created and frozen once, when the class loads. GET_DEFAULT_INSTANCE returns it, builders
        // start from it, and parseFrom parses against it.
        defaultInstance = new DetailMessage();
        defaultInstance.makeImmutable();
    }

    /**
     * Changed only in the VISIT case, by OR with the other message's bits.
     */
    private int presenceBits;
    /**
     * Strings start empty and numbers start at zero; writeTo and getSerializedSize treat these
     * defaults as unset.
     */
    private String name_ = "";
    private String description_ = "";
    private long startTime_;
    private String location_ = "";
    private long endTime_;
    private long duration_;
    private String imageUrl_ = "";
    private String category_ = "";
    private String organizer_ = "";
    private String contact_ = "";
    private String website_ = "";
    private int priority_;
    /**
     * Starts as emptyProtobufList(). The stream case may swap it before appending.
     */
    private com.google.protobuf.Internal.ProtobufList<TextMessage> items_ = emptyProtobufList();

    private DetailMessage() {
    }

    public long getDuration() {
        return duration_;
    }

    public String getLocation() {
        return location_;
    }

    public long getStartTime() {
        return startTime_;
    }

    public long getEndTime() {
        return endTime_;
    }

    public String getDescription() {
        return description_;
    }

    /**
     * Parses against defaultInstance; malformed bytes raise InvalidProtocolBufferException.
     */
    public static DetailMessage parseFrom(byte[] array) throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(defaultInstance, array);
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        if (!name_.isEmpty()) {
            output.writeString(1, name_);
        }
        if (!description_.isEmpty()) {
            output.writeString(2, description_);
        }
        if (startTime_ != 0L) {
            output.writeInt64(3, startTime_);
        }
        if (!location_.isEmpty()) {
            output.writeString(4, location_);
        }
        if (endTime_ != 0L) {
            output.writeInt64(5, endTime_);
        }
        if (duration_ != 0L) {
            output.writeInt64(6, duration_);
        }
        if (!imageUrl_.isEmpty()) {
            output.writeString(7, imageUrl_);
        }
        if (!category_.isEmpty()) {
            output.writeString(8, category_);
        }
        if (!organizer_.isEmpty()) {
            output.writeString(9, organizer_);
        }
        if (!contact_.isEmpty()) {
            output.writeString(10, contact_);
        }
        if (!website_.isEmpty()) {
            output.writeString(11, website_);
        }
        if (priority_ != 0) {
            output.writeInt32(12, priority_);
        }
        for (TextMessage item : items_) {
            output.writeMessage(13, item);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (!name_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(1, name_);
        }
        if (!description_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(2, description_);
        }
        if (startTime_ != 0L) {
            size += com.google.protobuf.CodedOutputStream.computeInt64Size(3, startTime_);
        }
        if (!location_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(4, location_);
        }
        if (endTime_ != 0L) {
            size += com.google.protobuf.CodedOutputStream.computeInt64Size(5, endTime_);
        }
        if (duration_ != 0L) {
            size += com.google.protobuf.CodedOutputStream.computeInt64Size(6, duration_);
        }
        if (!imageUrl_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(7, imageUrl_);
        }
        if (!category_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(8, category_);
        }
        if (!organizer_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(9, organizer_);
        }
        if (!contact_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(10, contact_);
        }
        if (!website_.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream.computeStringSize(11, website_);
        }
        if (priority_ != 0) {
            size += com.google.protobuf.CodedOutputStream.computeInt32Size(12, priority_);
        }
        for (TextMessage item : items_) {
            size += com.google.protobuf.CodedOutputStream.computeMessageSize(13, item);
        }
        return size;
    }

    /**
     * Set lazily by GET_PARSER; volatile, so the double-checked read sees a fully built parser.
     */
    private static volatile Parser<DetailMessage> parser;
}
