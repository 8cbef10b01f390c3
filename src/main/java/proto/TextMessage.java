/*
 * Wraps one string field, text_, as a lite protocol buffer message; it is the element type of
 * DetailMessage's item list. dynamicMethod answers the runtime's requests, and the stream case
 * fills text_ from field 1. writeTo and getSerializedSize emit that field only when it is
 * non-empty, so an empty message encodes to zero bytes.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TextMessage extends
        GeneratedMessageLite<TextMessage, TextMessage.TextMessageBuilder> implements
        proto.TextMessageOrBuilder {
    /**
     * Its constructor is private, so within this class builders are made only in the NEW_BUILDER
     * case, starting from defaultInstance.
     */
    public static final class TextMessageBuilder extends
            Builder<
                    TextMessage, TextMessageBuilder> implements
            TextMessageOrBuilder {
        private TextMessageBuilder() {
            super(defaultInstance);
        }


    }

    private static final TextMessage defaultInstance;

    static {
        // Frozen at class load; GET_DEFAULT_INSTANCE returns it and the parser is built from it.
        defaultInstance = new TextMessage();
        defaultInstance.makeImmutable();
    }

    /**
     * An empty value means unset: it is neither written nor counted.
     */
    private String text_ = "";

    private TextMessage() {
    }

    public static Parser<TextMessage> getParser() {
        // Obtains the lazily created parser through the GET_PARSER case; DetailMessage passes it
        // when reading each item.
        return defaultInstance.getParserForType();
    }

    /**
     * Single dispatch point: the MethodToInvoke value picks the operation, and arg0 and arg1 are cast to
     * whatever that case expects. Any value without a case here throws
     * UnsupportedOperationException.
     */
    @Override
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new TextMessage();
            }
            case IS_INITIALIZED: {
                return defaultInstance;
            }
            case MAKE_IMMUTABLE: {
                // Nothing needs freezing: the only field is an immutable String.
                return null;
            }
            case NEW_BUILDER: {
                return new TextMessageBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                TextMessage other = (TextMessage) arg1;
                // Both presence flags go to the visitor, which picks between this text_ and the
                // other message's.
                text_ = visitor.visitString(!text_.isEmpty(),
                        text_, !other.text_.isEmpty(), other.text_);
                MergeFromVisitor unused = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Reads tags until tag 0 or until input.skipField rejects one.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // Tag 10 is field 1, length-delimited (1 << 3 | 2 = 10). A later
                            // occurrence replaces an earlier one, and invalid UTF-8 raises
                            // InvalidProtocolBufferException.
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                text_ = s;
                                break;
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Either kind of failure leaves the partly read message attached to the
                        // wrapped InvalidProtocolBufferException.
                        e.setUnfinishedMessage(this);
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        com.google.protobuf.InvalidProtocolBufferException exception = new com.google.protobuf.InvalidProtocolBufferException(e.getMessage());
                        exception.setUnfinishedMessage(this);
                        throw new RuntimeException(exception);
                    }
                }
            }
            // The stream case falls through to here after its loop and returns defaultInstance.
            case GET_DEFAULT_INSTANCE: {
                return defaultInstance;
            }
            case GET_PARSER: {
                // Double-checked locking on the volatile field builds the parser once across
                // threads.
                if (parser == null) {
                    synchronized (TextMessage.class) {
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(
                                    defaultInstance);
                        }
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        if (!text_.isEmpty()) {
            output.writeString(1, text_);
        }
    }

    @Override
    public int getSerializedSize() {
        // Mirrors writeTo's condition: for the text "abc" this is 5, made of one tag byte, one
        // length byte and three bytes of text.
        return text_.isEmpty() ? 0 : com.google.protobuf.CodedOutputStream.computeStringSize(1, text_);
    }

    private static volatile Parser<TextMessage> parser;
}
