/*
 * Serves as both a MAC primitive constructor and a key parser, with kind selecting the algorithm
 * in each role. a casts the key to the expected type and returns a new chunked HMAC or AES-CMAC
 * object, but only if the compatibility check on that class's a field passes. b checks a
 * serialized key's type URL in protoKey.a, parses protoKey.c as the matching proto, and rejects
 * nonzero versions. It then rebuilds typed parameters and a key from the proto's bytes, protoKey.e
 * and protoKey.f.
 */
package com.google.crypto.tink.mac;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.SecretKeyAccess;
import com.google.crypto.tink.internal.KeyParser;
import com.google.crypto.tink.internal.ParametersSerializer;
import com.google.crypto.tink.internal.PrimitiveConstructor;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.mac.internal.ChunkedAesCmacImpl;
import com.google.crypto.tink.mac.internal.ChunkedHmacImpl;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

public final class MacKeyParserConstructor implements KeyParser.KeyParsingFunction, PrimitiveConstructor.PrimitiveConstructionFunction {
   public final int kind;
   
   public MacKeyParserConstructor(int kind){
      this.kind = kind;
   }

   @Override
   public Object a(Key key) throws GeneralSecurityException {
      int type = this.kind;
      // Kind 2 builds AES-CMAC primitives, every other kind builds HMAC ones.
      if (type != 2) {
         Object fipsCompatibility = ChunkedHmacImpl.a;
         // The cast makes a key of any other type fail with ClassCastException before anything is
         // built.
         HmacKey hmacKey = (HmacKey)key;
         ChunkedHmacImpl impl = new ChunkedHmacImpl();
         // The object is created before the check but returned only when it passes; otherwise a
         // GeneralSecurityException is thrown.
         if (!ChunkedHmacImpl.a.isCompatible()) {
            throw new GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
         }
         return impl;
      } else {
         Object fipsCompatibility = ChunkedAesCmacImpl.a;
         // As in the HMAC branch, a non-AesCmacKey argument fails the cast with
         // ClassCastException.
         AesCmacKey aesCmacKey = (AesCmacKey)key;
         ChunkedAesCmacImpl impl = new ChunkedAesCmacImpl();
         if (!ChunkedAesCmacImpl.a.isCompatible()) {
            throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
         }
         return impl;
      }
   }

   @Override
   public Key b(ProtoKeySerialization protoKey) throws GeneralSecurityException {
      int type = this.kind;
      // access is passed to SecretBytes.a when the raw key bytes are wrapped in both branches.
      SecretKeyAccess access = com.google.crypto.tink.SecretKeyAccess.a;
      // Kind 0 parses AES-CMAC keys, every other kind parses HMAC keys.
      if (type != 0) {
         ParametersSerializer serializer = HmacProtoSerialization.a;
         // This check sits outside the try, so a wrong URL reaches the caller as
         // IllegalArgumentException rather than being turned into GeneralSecurityException.
         if (!protoKey.a.equals("type.googleapis.com/google.crypto.tink.HmacKey")) {
            throw new IllegalArgumentException("Wrong type URL in call to HmacProtoSerialization.parseKey");
         } else {
            try {
               // Malformed input raises InvalidProtocolBufferException, which the catch below
               // converts.
               com.google.crypto.tink.proto.HmacKey hmacKey = com.google.crypto.tink.proto.HmacKey.M(protoKey.c, ExtensionRegistryLite.a());
               if (hmacKey.K() != 0) {
                  // This GeneralSecurityException is not one of the caught types, so it reaches
                  // the caller with its own message.
                  throw new GeneralSecurityException("Only version 0 keys are accepted");
               } else {
                     HmacParameters.Builder paramsBuilder = new HmacParameters.Builder();
                     HmacParameters hmacParams;
                        // The builder fields are reset to null and the default variant before
                        // being filled from the proto.
                        paramsBuilder.a = null;
                        paramsBuilder.b = null;
                        paramsBuilder.c = null;
                        paramsBuilder.d = HmacParameters.Variant.e;
                        // The first field takes the byte count of hmacKey.I(), so a 32-byte key
                        // sets paramsBuilder.a to 32.
                        paramsBuilder.a = hmacKey.I().size();
                        paramsBuilder.b = hmacKey.J().I();
                        // The remaining fields come from hmacKey.J() and protoKey.e, converted by
                        // HmacProtoSerialization.a and HmacProtoSerialization.b; an
                        // IllegalArgumentException from these or from building is caught below.
                        paramsBuilder.c = HmacProtoSerialization.a(hmacKey.J().H());
                        paramsBuilder.d = HmacProtoSerialization.b(protoKey.e);
                        hmacParams = paramsBuilder.a();
                        HmacKey.Builder hmacKeyBuilder = new HmacKey.Builder();
                        hmacKeyBuilder.b = null;
                        hmacKeyBuilder.c = null;
                        hmacKeyBuilder.a = hmacParams;
                        // The same bytes whose length set paramsBuilder.a are wrapped here with
                        // access.
                        hmacKeyBuilder.b = SecretBytes.a(hmacKey.I().v(), access);
                        hmacKeyBuilder.c = protoKey.f;
                        return hmacKeyBuilder.a();
               }
            } catch (InvalidProtocolBufferException | IllegalArgumentException e) {
               // Parse and argument errors are flattened into one message, and the cause is not
               // attached.
               throw new GeneralSecurityException("Parsing HmacKey failed");
            }
         }
      } else {
         ParametersSerializer serializer = AesCmacProtoSerialization.a;
         if (!protoKey.a.equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
            // As with HMAC, this throw is outside the try and reaches the caller as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Wrong type URL in call to AesCmacParameters.parseParameters");
         } else {
            try {
               com.google.crypto.tink.proto.AesCmacKey aesCmacKey = com.google.crypto.tink.proto.AesCmacKey.L(protoKey.c, ExtensionRegistryLite.a());
               if (aesCmacKey.J() != 0) {
                  // Not a caught type, so it propagates unchanged.
                  throw new GeneralSecurityException("Only version 0 keys are accepted");
               } else {
                  AesCmacParameters.Builder builder = new AesCmacParameters.Builder();
                  builder.a = null;
                  builder.b = null;
                  builder.c = com.google.crypto.tink.mac.AesCmacParameters.Variant.e;
                  // builder.b here is a method given the key byte count, separate from the field
                  // builder.b set below.
                  builder.b(aesCmacKey.H().size());
                  int tagSize = aesCmacKey.I().G();
                  // Tag sizes 10 through 16 inclusive are accepted: 16 passes, while 9 or 17
                  // reaches the exception below, which names the size.
                  if (tagSize >= 10 && 16 >= tagSize) {
                     builder.b = tagSize;
                     builder.c = AesCmacProtoSerialization.a(protoKey.e);
                     AesCmacParameters parameters = builder.a();
                     AesCmacKey.Builder keyBuilder = new AesCmacKey.Builder();
                     keyBuilder.b = null;
                     keyBuilder.c = null;
                     keyBuilder.a = parameters;
                     keyBuilder.b = SecretBytes.a(aesCmacKey.H().v(), access);
                     keyBuilder.c = protoKey.f;
                     return keyBuilder.a();
                  } else {
                     // Thrown inside the try, but GeneralSecurityException is not caught there, so
                     // the caller sees this message.
                     throw new GeneralSecurityException(android.support.v4.media.StringConcat.concat(tagSize, "Invalid tag size for AesCmacParameters: "));
                  }
               }
            } catch (InvalidProtocolBufferException | IllegalArgumentException ex) {
               throw new GeneralSecurityException("Parsing AesCmacKey failed");
            }
         }
      }
   }
}
