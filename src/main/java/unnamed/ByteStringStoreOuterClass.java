package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteStringStoreOuterClass {
  private ByteStringStoreOuterClass() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  public interface ByteStringStoreOrBuilder extends
      // @@protoc_insertion_point(interface_extends:ByteStringStore)
      MessageLiteOrBuilder {

    /**
     * <code>bytes data = 1;</code>
     */
    ByteString getData();
  }
  /**
   * Protobuf type {@code ByteStringStore}
   */
  public static final class ByteStringStore extends
      GeneratedMessageLite<
        ByteStringStore, ByteStringStore.Builder> implements

      // @@protoc_insertion_point(message_implements:ByteStringStore)
      ByteStringStoreOrBuilder {
    private ByteStringStore() {
      data_ = ByteString.EMPTY;
    }
    public static final int DATA_FIELD_NUMBER = 1;
    private ByteString data_;
    /**
     * <code>bytes data = 1;</code>
     */
    @Override

    public ByteString getData() {
      return data_;
    }
    /**
     * <code>bytes data = 1;</code>
     * @param value The data to set.
     */
    private void setData(
        ByteString value) {
      value.getClass();

      data_ = value;
    }
    /**
     * <code>bytes data = 1;</code>
     */
    private void clearData() {

      data_ = getDefaultInstance().getData();
    }

    public static ByteStringStore parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static ByteStringStore parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ByteStringStore parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static ByteStringStore parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ByteStringStore parseFrom(InputStream input)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static ByteStringStore parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ByteStringStore parseDelimitedFrom(InputStream input)
            throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ByteStringStore parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ByteStringStore parseFrom(
            CodedInputStream input)
            throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static ByteStringStore parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ByteStringStore parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static ByteStringStore parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ByteStringStore prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code ByteStringStore}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ByteStringStore, Builder> implements

        // @@protoc_insertion_point(builder_implements:ByteStringStore)
        ByteStringStoreOrBuilder {
      // Construct using ByteStringStoreOuterClass.ByteStringStore.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>bytes data = 1;</code>
       */
      @Override

      public ByteString getData() {
        return instance.getData();
      }
      /**
       * <code>bytes data = 1;</code>
       * @param value The data to set.
       * @return This builder for chaining.
       */
      public Builder setData2(
              ByteString value) {
        copyOnWrite();
        instance.setData(value);
        return this;
      }
      /**
       * <code>bytes data = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearData2() {

        copyOnWrite();
        instance.clearData();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:ByteStringStore)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ByteStringStore();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
                "data_",
            };
            String info =
                "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<ByteStringStore> parser = PARSER;
          if (parser == null) {
            synchronized (ByteStringStore.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser
                        <ByteStringStore>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
        }
        throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:ByteStringStore)
    private static final ByteStringStore DEFAULT_INSTANCE;
    static {
      // New instances are implicitly immutable so no need to make
      // immutable.
      ByteStringStore defaultInstance = new ByteStringStore();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.
        registerDefaultInstance(ByteStringStore.class, defaultInstance);
    }

    public static ByteStringStore getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ByteStringStore> PARSER;

    public static Parser<ByteStringStore> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  // @@protoc_insertion_point(outer_class_scope)
}
