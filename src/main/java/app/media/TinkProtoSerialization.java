/*
 * Packs unrelated behaviours behind one final int mode set at construction. Each interface method
 * switches on mode, and any value it does not name takes that method's default branch. The player
 * side maps modes to PlayerController calls, media lists and session tasks. The crypto side
 * converts AES-CTR-HMAC, AES-EAX and AES-GCM parameter and key objects to and from Tink protobuf
 * key templates and key serializations, checking the type URL first and version fields where
 * present. Pick the mode with the intended method in mind, since nothing ties a mode to one
 * interface.
 */
package app.media;

import java.security.GeneralSecurityException;
import java.util.List;

import proto.KeyTemplateBuilder;
import proto.OutputPrefixTypeProto;

public final class TinkProtoSerialization implements util.Consumer, SessionTask, ListCommand, serialization.KeyParser, serialization.ParametersParser, serialization.KeySerializer, serialization.KeysetSerializer {
    // Selects which of the combined behaviours this instance provides
    public final int mode;

    /**
     * Keeps only the mode; the caller decides which interface method the instance is used through.
     */
    public TinkProtoSerialization(int mode) {
        this.mode = mode;
    }

    /**
     * Builds an instance with mode 11 whatever label, numbers and options are given, since none of
     * them is read.
     */
    public TinkProtoSerialization(String label, int first, int second, SessionOptions options) {
        this.mode = 11;
    }

    @Override
    public keys.Key parseKey(serialization.Serialization input) throws GeneralSecurityException {
        // Mode 23 parses an AES-CTR-HMAC key, and every other mode parses an AES-EAX key.
        int selected = this.mode;
        serialization.KeySerialization keySerialization = (serialization.KeySerialization) input;
        switch (selected) {
            case 23:
                // A wrong type URL throws the unchecked IllegalArgumentException, not
                // GeneralSecurityException, so it passes by callers that catch only the declared
                // checked exception.
                if (!keySerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseKey");
                }
                try {
                    // Parses with an empty extension registry; malformed bytes raise
                    // InvalidProtocolBufferException, which the catch below turns into
                    // GeneralSecurityException.
                    proto.AesCtrHmacAeadKeyProto protoKey = proto.AesCtrHmacAeadKeyProto.parseFrom(keySerialization.value, com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry());
                    // The outer key and both inner keys must carry version 0. The outer key is
                    // checked first, so a key that fails two checks reports the outer message.
                    if (protoKey.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    if (protoKey.getAesCtrKey().getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys inner AES CTR keys are accepted");
                    }
                    if (protoKey.getHmacKey().getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys inner HMAC keys are accepted");
                    }
                    params.CtrHmacParametersBuilder parametersBuilder = aead.CtrHmacAeadParameters.builder();
                    // Key sizes come from the byte length of the stored key values, not from a
                    // declared size; a 16-byte AES value and a 32-byte HMAC value give an AES key
                    // size of 16 and an HMAC key size of 32.
                    parametersBuilder.setAesKeySize(protoKey.getAesCtrKey().getKeyValue().size());
                    parametersBuilder.setHmacKeySize(protoKey.getHmacKey().getKeyValue().size());
                    // IV and tag sizes are read from the inner params, and hash and variant go
                    // through the format converters; the variant comes from the serialization's
                    // output prefix type, not from the key message.
                    parametersBuilder.setIvSize(protoKey.getAesCtrKey().getParams().getIvSize());
                    parametersBuilder.setTagSize(protoKey.getHmacKey().getParams().getTagSize());
                    parametersBuilder.hashType = conversion.CtrHmacAeadFormats.toHashType(protoKey.getHmacKey().getParams().getHash());
                    parametersBuilder.variant = conversion.CtrHmacAeadFormats.toVariant(keySerialization.outputPrefixType);
                    aead.CtrHmacAeadParameters parameters = parametersBuilder.build();
                    // A shared.Composite serves as the key builder: parameters first, then the two
                    // key byte sets and the id requirement, all read by buildCtrHmacKey.
                    shared.Composite keyBuilder = new shared.Composite(20, false);
                    keyBuilder.primaryBytes = null;
                    keyBuilder.secondaryBytes = null;
                    keyBuilder.option = null;
                    keyBuilder.parameters = parameters;
                    byte[] aesKeyBytes = protoKey.getAesCtrKey().getKeyValue().i();
                    // The AES bytes go into primaryBytes and the HMAC bytes into secondaryBytes;
                    // swapping them would put each key in the other's slot.
                    keyBuilder.primaryBytes = new secret.SecretBytes(bytes.Bytes.copyFrom(aesKeyBytes));
                    byte[] hmacKeyBytes = protoKey.getHmacKey().getKeyValue().i();
                    keyBuilder.secondaryBytes = new secret.SecretBytes(bytes.Bytes.copyFrom(hmacKeyBytes));
                    // The id requirement is copied unchanged from the serialization.
                    keyBuilder.option = keySerialization.idRequirement;
                    return keyBuilder.buildCtrHmacKey();
                } catch (com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException unused) {
                    // This message is thrown without a cause attached, while parseParameters
                    // passes the parse error on as the cause.
                    throw new GeneralSecurityException("Parsing AesCtrHmacAeadKey failed");
                }
            default:
                // AES-EAX path: the same type URL and parse handling, with one version field read.
                if (!keySerialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesEaxProtoSerialization.parseKey");
                }
                try {
                    proto.AesEaxKeyProto protoKey = proto.AesEaxKeyProto.parseFrom(keySerialization.value, com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry());
                    if (protoKey.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    shared.Composite parametersBuilder = aead.EaxParameters.builder();
                    // Key size is the byte length of the stored key and IV size comes from params,
                    // while tag size is set to the default; e.g. a 32-byte key with IV size 16
                    // yields key size 32, IV 16 and the default tag.
                    parametersBuilder.setKeySize(protoKey.getKeyValue().size());
                    parametersBuilder.setIvSize(protoKey.getParams().getIvSize());
                    parametersBuilder.setDefaultTagSize();
                    // The variant is stored in the builder's option field before buildEax reads
                    // it.
                    parametersBuilder.option = conversion.EaxFormats.toVariant(keySerialization.outputPrefixType);
                    aead.EaxParameters parameters = parametersBuilder.buildEax();
                    shared.KeyBuilder keyBuilder = new shared.KeyBuilder();
                    keyBuilder.keyBytes = null;
                    keyBuilder.idRequirement = null;
                    keyBuilder.parameters = parameters;
                    byte[] rawKeyBytes = protoKey.getKeyValue().i();
                    // The raw bytes are copied into SecretBytes and the id requirement comes from
                    // the serialization, as in the AES-CTR-HMAC branch.
                    keyBuilder.keyBytes = new secret.SecretBytes(bytes.Bytes.copyFrom(rawKeyBytes));
                    keyBuilder.idRequirement = keySerialization.idRequirement;
                    return keyBuilder.build();
                } catch (com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException unused2) {
                    throw new GeneralSecurityException("Parsing AesEaxKey failed");
                }
        }
    }

    @Override
    public void accept(Object obj) {
        int selected = this.mode;
        // The argument must be a PlayerController, or the cast throws ClassCastException before
        // any mode is checked.
        PlayerController controller = (PlayerController) obj;
        // Modes 0, 1, 3, 4, 6, 7, 12, 14, 16 and 18 each map to a single controller call; any
        // other mode, such as 2 or 19, falls to the default and decreases device volume.
        switch (selected) {
            case 0:
                controller.play();
                return;
            case 1:
                controller.pause();
                return;
            case 3:
                controller.prepare();
                return;
            case 4:
                controller.seekToDefaultPosition();
                return;
            case 6:
                controller.seekToPrevious();
                return;
            case 7:
                controller.seekToNext();
                return;
            case 12:
                controller.stop();
                return;
            case 14:
                controller.seekBack();
                return;
            case 16:
                controller.seekForward();
                return;
            case 18:
                controller.increaseDeviceVolume();
                return;
            default:
                controller.decreaseDeviceVolume();
                return;
        }
    }

    @Override
    public crypto.Parameters parseParameters(serialization.ParametersSerialization input) throws GeneralSecurityException {
        // Mode 21 reads an AES-CTR-HMAC key template, mode 25 an AES-EAX one, and any other mode
        // an AES-GCM one; each wrong-URL message ends with the URL that was received.
        switch (mode) {
            case 21:
                proto.KeyTemplateProto template = input.template;
                if (!template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesCtrHmacAeadProtoSerialization.parseParameters: ".concat(template.getTypeUrl()));
                }
                try {
                    proto.AesCtrHmacAeadKeyFormatProto format = proto.AesCtrHmacAeadKeyFormatProto.parseFrom(template.getValue(), com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry());
                    // The HMAC key format's version must be 0; it is the one version field this
                    // branch reads.
                    if (format.getHmacKeyFormat().getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 keys are accepted");
                    }
                    params.CtrHmacParametersBuilder builder = aead.CtrHmacAeadParameters.builder();
                    // Unlike parseKey, sizes come from the declared keySize fields of the two
                    // formats rather than from key bytes.
                    builder.setAesKeySize(format.getAesCtrKeyFormat().getKeySize());
                    builder.setHmacKeySize(format.getHmacKeyFormat().getKeySize());
                    builder.setIvSize(format.getAesCtrKeyFormat().getParams().getIvSize());
                    builder.setTagSize(format.getHmacKeyFormat().getParams().getTagSize());
                    builder.hashType = conversion.CtrHmacAeadFormats.toHashType(format.getHmacKeyFormat().getParams().getHash());
                    builder.variant = conversion.CtrHmacAeadFormats.toVariant(template.getOutputPrefixType());
                    return builder.build();
                } catch (com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException parseError) {
                    // The protobuf error is kept as the cause of the GeneralSecurityException.
                    throw new GeneralSecurityException("Parsing AesCtrHmacAeadParameters failed: ", parseError);
                }
            case 25:
                proto.KeyTemplateProto eaxTemplate = input.template;
                // The type URL test runs the other way round here: a match parses inside the if,
                // and a mismatch falls through to the throw after it.
                if (eaxTemplate.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesEaxKey")) {
                    try {
                        proto.AesEaxKeyFormatProto format = proto.AesEaxKeyFormatProto.parseFrom(eaxTemplate.getValue(), com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry());
                        shared.Composite builder = aead.EaxParameters.builder();
                        // The EAX format supplies key size and IV size, tag size takes the
                        // default, and no version is read in this branch.
                        builder.setKeySize(format.getKeySize());
                        builder.setIvSize(format.getParams().getIvSize());
                        builder.setDefaultTagSize();
                        builder.option = conversion.EaxFormats.toVariant(eaxTemplate.getOutputPrefixType());
                        return builder.buildEax();
                    } catch (com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException parseError) {
                        throw new GeneralSecurityException("Parsing AesEaxParameters failed: ", parseError);
                    }
                }
                throw new IllegalArgumentException("Wrong type URL in call to AesEaxProtoSerialization.parseParameters: ".concat(eaxTemplate.getTypeUrl()));
            default:
                proto.KeyTemplateProto gcmTemplate = input.template;
                if (!gcmTemplate.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesGcmKey")) {
                    throw new IllegalArgumentException("Wrong type URL in call to AesGcmProtoSerialization.parseParameters: ".concat(gcmTemplate.getTypeUrl()));
                }
                try {
                    proto.AesGcmKeyFormatProto format = proto.AesGcmKeyFormatProto.parseFrom(gcmTemplate.getValue(), com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry());
                    // AES-GCM templates must have version 0; after that only the key size and
                    // output prefix type are read, and both IV and tag sizes are set to the
                    // defaults.
                    if (format.getVersion() != 0) {
                        throw new GeneralSecurityException("Only version 0 parameters are accepted");
                    }
                    shared.Composite builder = aead.GcmParameters.builder();
                    builder.setKeySize(format.getKeySize());
                    builder.setDefaultIvSize();
                    builder.setDefaultTagSize();
                    builder.option = conversion.GcmFormats.toVariant(gcmTemplate.getOutputPrefixType());
                    return builder.buildGcm();
                } catch (com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException parseError) {
                    throw new GeneralSecurityException("Parsing AesGcmParameters failed: ", parseError);
                }
        }
    }

    @Override
    public void sendList(PlayerController controller, Caller caller, List list) {
        // Mode 9 and every other value both replace the controller's list with setMediaItems; the
        // caller is not consulted.
        switch (mode) {
            case 9:
                controller.setMediaItems(list);
                return;
            default:
                controller.setMediaItems(list);
                return;
        }
    }

    @Override
    public serialization.ParametersSerialization serializeKey(crypto.Parameters parameters) throws GeneralSecurityException {
        // Turns a Parameters object into a key template serialization. Mode 20 expects
        // CtrHmacAeadParameters, mode 24 EaxParameters and any other mode GcmParameters, and a
        // mismatched object fails its cast with ClassCastException.
        switch (mode) {
            case 20:
                aead.CtrHmacAeadParameters ctrHmacParameters = (aead.CtrHmacAeadParameters) parameters;
                KeyTemplateBuilder templateBuilder = proto.KeyTemplateProto.newBuilder();
                templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey");
                com.google.crypto.tink.shaded.protobuf.u formatBuilder = proto.AesCtrHmacAeadKeyFormatProto.newBuilder();
                com.google.crypto.tink.shaded.protobuf.u ctrFormatBuilder = proto.AesCtrKeyFormatProto.newBuilder();
                com.google.crypto.tink.shaded.protobuf.u ctrParamsBuilder = proto.AesCtrParamsProto.newBuilder();
                // The template is built from the inside out: the AES-CTR params message, then the
                // AES-CTR key format holding it and the AES key size, then the HMAC key format,
                // and last the outer format that becomes the template value.
                int ivSize = ctrHmacParameters.ivSize;
                // Every field write on these builders is preceded by e() on the same builder and
                // then goes through its o; new fields should follow that same pair.
                ctrParamsBuilder.e();
                proto.AesCtrParamsProto.setIvSize((proto.AesCtrParamsProto) ctrParamsBuilder.o, ivSize);
                proto.AesCtrParamsProto ctrParams = (proto.AesCtrParamsProto) ctrParamsBuilder.b();
                ctrFormatBuilder.e();
                proto.AesCtrKeyFormatProto.setParams((proto.AesCtrKeyFormatProto) ctrFormatBuilder.o, ctrParams);
                int aesKeySize = ctrHmacParameters.aesKeySize;
                ctrFormatBuilder.e();
                proto.AesCtrKeyFormatProto.setKeySize((proto.AesCtrKeyFormatProto) ctrFormatBuilder.o, aesKeySize);
                proto.AesCtrKeyFormatProto ctrFormat = (proto.AesCtrKeyFormatProto) ctrFormatBuilder.b();
                formatBuilder.e();
                proto.AesCtrHmacAeadKeyFormatProto.setAesCtrKeyFormat((proto.AesCtrHmacAeadKeyFormatProto) formatBuilder.o, ctrFormat);
                com.google.crypto.tink.shaded.protobuf.u hmacFormatBuilder = proto.HmacKeyFormatProto.newBuilder();
                // HMAC params come from toHmacParams, so the HMAC settings pass through that
                // converter rather than being set here.
                proto.HmacParamsProto hmacParams = conversion.CtrHmacAeadFormats.toHmacParams(ctrHmacParameters);
                hmacFormatBuilder.e();
                proto.HmacKeyFormatProto.setParams((proto.HmacKeyFormatProto) hmacFormatBuilder.o, hmacParams);
                int hmacKeySize = ctrHmacParameters.hmacKeySize;
                hmacFormatBuilder.e();
                proto.HmacKeyFormatProto.setKeySize((proto.HmacKeyFormatProto) hmacFormatBuilder.o, hmacKeySize);
                proto.HmacKeyFormatProto hmacFormat = (proto.HmacKeyFormatProto) hmacFormatBuilder.b();
                formatBuilder.e();
                proto.AesCtrHmacAeadKeyFormatProto.setHmacKeyFormat((proto.AesCtrHmacAeadKeyFormatProto) formatBuilder.o, hmacFormat);
                // No version field is set on any of these messages, so each keeps the protobuf
                // default of 0, which is the value parseParameters accepts where it checks one.
                templateBuilder.setValue(((proto.AesCtrHmacAeadKeyFormatProto) formatBuilder.b()).f());
                // The output prefix type is derived from the variant, the reverse of what
                // parseParameters does with toVariant.
                templateBuilder.setOutputPrefixType(conversion.CtrHmacAeadFormats.toOutputPrefixType(ctrHmacParameters.variant));
                return serialization.ParametersSerialization.create((proto.KeyTemplateProto) templateBuilder.b());
            case 24:
                aead.EaxParameters eaxParameters = (aead.EaxParameters) parameters;
                KeyTemplateBuilder eaxTemplateBuilder = proto.KeyTemplateProto.newBuilder();
                eaxTemplateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesEaxKey");
                com.google.crypto.tink.shaded.protobuf.u eaxFormatBuilder = proto.AesEaxKeyFormatProto.newBuilder();
                // EAX params come from toEaxParams, and the key size is written next to them.
                proto.AesEaxParamsProto eaxParams = conversion.EaxFormats.toEaxParams(eaxParameters);
                eaxFormatBuilder.e();
                proto.AesEaxKeyFormatProto.setParams((proto.AesEaxKeyFormatProto) eaxFormatBuilder.o, eaxParams);
                int eaxKeySize = eaxParameters.keySize;
                eaxFormatBuilder.e();
                proto.AesEaxKeyFormatProto.setKeySize((proto.AesEaxKeyFormatProto) eaxFormatBuilder.o, eaxKeySize);
                eaxTemplateBuilder.setValue(((proto.AesEaxKeyFormatProto) eaxFormatBuilder.b()).f());
                eaxTemplateBuilder.setOutputPrefixType(conversion.EaxFormats.toOutputPrefixType(eaxParameters.variant));
                return serialization.ParametersSerialization.create((proto.KeyTemplateProto) eaxTemplateBuilder.b());
            default:
                aead.GcmParameters gcmParameters = (aead.GcmParameters) parameters;
                // The GcmParameters are passed to validate before any builder is created.
                conversion.GcmFormats.validate(gcmParameters);
                KeyTemplateBuilder gcmTemplateBuilder = proto.KeyTemplateProto.newBuilder();
                gcmTemplateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey");
                com.google.crypto.tink.shaded.protobuf.u gcmFormatBuilder = proto.AesGcmKeyFormatProto.newBuilder();
                // Only the key size and output prefix type are written; parseParameters sets IV
                // and tag sizes to the defaults when it reads this template back.
                int gcmKeySize = gcmParameters.keySize;
                gcmFormatBuilder.e();
                proto.AesGcmKeyFormatProto.setKeySize((proto.AesGcmKeyFormatProto) gcmFormatBuilder.o, gcmKeySize);
                gcmTemplateBuilder.setValue(((proto.AesGcmKeyFormatProto) gcmFormatBuilder.b()).f());
                gcmTemplateBuilder.setOutputPrefixType(conversion.GcmFormats.toOutputPrefixType(gcmParameters.variant));
                return serialization.ParametersSerialization.create((proto.KeyTemplateProto) gcmTemplateBuilder.b());
        }
    }

    @Override
    public serialization.KeySerialization serializeKeyset(keys.Key key) throws GeneralSecurityException {
        // Turns a key into a KeySerialization. Mode 22 expects a CtrHmacAeadKey and any other mode
        // an EaxKey, and the cast fails for any other key.
        switch (mode) {
            case 22:
                aead.CtrHmacAeadKey ctrHmacKey = (aead.CtrHmacAeadKey) key;
                com.google.crypto.tink.shaded.protobuf.u keyBuilder = proto.AesCtrHmacAeadKeyProto.newBuilder();
                com.google.crypto.tink.shaded.protobuf.u ctrKeyBuilder = proto.AesCtrKeyProto.newBuilder();
                com.google.crypto.tink.shaded.protobuf.u ctrParamsBuilder = proto.AesCtrParamsProto.newBuilder();
                int ivSize = ctrHmacKey.parameters.ivSize;
                ctrParamsBuilder.e();
                proto.AesCtrParamsProto.setIvSize((proto.AesCtrParamsProto) ctrParamsBuilder.o, ivSize);
                proto.AesCtrParamsProto ctrParams = (proto.AesCtrParamsProto) ctrParamsBuilder.b();
                ctrKeyBuilder.e();
                proto.AesCtrKeyProto.setParams((proto.AesCtrKeyProto) ctrKeyBuilder.o, ctrParams);
                // Key material is read from the SecretBytes' data as bytes.Bytes, turned into an
                // array and handed to i_2.g with offset 0 and the full array length, so every byte
                // is included.
                byte[] aesKeyBytes = ((bytes.Bytes) ctrHmacKey.aesKeyBytes.data).toByteArray();
                com.google.crypto.tink.shaded.protobuf.h_2 aesKeyValue = com.google.crypto.tink.shaded.protobuf.i_2.g(aesKeyBytes, 0,
                        aesKeyBytes.length);
                ctrKeyBuilder.e();
                proto.AesCtrKeyProto.setKeyValue((proto.AesCtrKeyProto) ctrKeyBuilder.o, aesKeyValue);
                proto.AesCtrKeyProto ctrKey = (proto.AesCtrKeyProto) ctrKeyBuilder.b();
                keyBuilder.e();
                proto.AesCtrHmacAeadKeyProto.setAesCtrKey((proto.AesCtrHmacAeadKeyProto) keyBuilder.o, ctrKey);
                // The HMAC key is built the same way: params through toHmacParams from the key's
                // parameters, then its bytes.
                com.google.crypto.tink.shaded.protobuf.u hmacKeyBuilder = proto.HmacKeyProto.newBuilder();
                aead.CtrHmacAeadParameters ctrHmacParameters = ctrHmacKey.parameters;
                proto.HmacParamsProto hmacParams = conversion.CtrHmacAeadFormats.toHmacParams(ctrHmacParameters);
                hmacKeyBuilder.e();
                proto.HmacKeyProto.setParams((proto.HmacKeyProto) hmacKeyBuilder.o, hmacParams);
                byte[] hmacKeyBytes = ((bytes.Bytes) ctrHmacKey.hmacKeyBytes.data).toByteArray();
                com.google.crypto.tink.shaded.protobuf.h_2 hmacKeyValue = com.google.crypto.tink.shaded.protobuf.i_2.g(hmacKeyBytes,
                        0, hmacKeyBytes.length);
                hmacKeyBuilder.e();
                proto.HmacKeyProto.setKeyValue((proto.HmacKeyProto) hmacKeyBuilder.o, hmacKeyValue);
                proto.HmacKeyProto hmacKey = (proto.HmacKeyProto) hmacKeyBuilder.b();
                keyBuilder.e();
                proto.AesCtrHmacAeadKeyProto.setHmacKey((proto.AesCtrHmacAeadKeyProto) keyBuilder.o, hmacKey);
                // No version field is set on the three messages, leaving the protobuf default of
                // 0, which parseKey requires on all three.
                com.google.crypto.tink.shaded.protobuf.h_2 serializedKey = ((proto.AesCtrHmacAeadKeyProto) keyBuilder.b()).f();
                OutputPrefixTypeProto outputPrefixType = conversion.CtrHmacAeadFormats.toOutputPrefixType(ctrHmacParameters.variant);
                Integer idRequirement = ctrHmacKey.idRequirement;
                // Material type is fixed to SYMMETRIC; the output prefix type comes from the
                // variant, and the id requirement is passed through as is.
                return serialization.KeySerialization.create("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey", serializedKey, proto.KeyMaterialTypeProto.SYMMETRIC,
                        outputPrefixType, idRequirement);
            default:
                // The EAX branch takes the same steps with a single key message that holds params
                // and key bytes.
                aead.EaxKey eaxKey = (aead.EaxKey) key;
                com.google.crypto.tink.shaded.protobuf.u eaxKeyBuilder = proto.AesEaxKeyProto.newBuilder();
                proto.AesEaxParamsProto eaxParams = conversion.EaxFormats.toEaxParams(eaxKey.parameters);
                eaxKeyBuilder.e();
                proto.AesEaxKeyProto.setParams((proto.AesEaxKeyProto) eaxKeyBuilder.o, eaxParams);
                byte[] eaxKeyBytes = ((bytes.Bytes) eaxKey.keyBytes.data).toByteArray();
                com.google.crypto.tink.shaded.protobuf.h_2 eaxKeyValue = com.google.crypto.tink.shaded.protobuf.i_2.g(eaxKeyBytes, 0,
                        eaxKeyBytes.length);
                eaxKeyBuilder.e();
                proto.AesEaxKeyProto.setKeyValue((proto.AesEaxKeyProto) eaxKeyBuilder.o, eaxKeyValue);
                com.google.crypto.tink.shaded.protobuf.h_2 serializedEaxKey = ((proto.AesEaxKeyProto) eaxKeyBuilder.b()).f();
                // The prefix type comes from the variant in the key's parameters, the value
                // parseKey turns back into a variant.
                OutputPrefixTypeProto eaxOutputPrefixType = conversion.EaxFormats.toOutputPrefixType(eaxKey.parameters.variant);
                Integer eaxIdRequirement = eaxKey.idRequirement;
                return serialization.KeySerialization.create("type.googleapis.com/google.crypto.tink.AesEaxKey", serializedEaxKey, proto.KeyMaterialTypeProto.SYMMETRIC, eaxOutputPrefixType, eaxIdRequirement);
        }
    }

    @Override
    public Object resolveMedia(SessionImpl impl, Caller caller, int sequence) {
        switch (mode) {
            // Mode 2 forwards the caller to onCustomCommand and returns its result.
            case 2:
                return impl.onCustomCommand(caller);
            case 5:
                impl.getClass();
                throw new ClassCastException();
            case 8:
                // Mode 8 reads sessionCallback before notifying the session of the caller's
                // request, then returns an already completed future holding SessionResult(-6)
                // rather than anything from the callback.
                handlers.SessionCallback sessionCallback = impl.sessionCallback;
                impl.notifyPlayerRequest(caller);
                sessionCallback.getClass();
                return concurrent.Futures.immediateResult(new SessionResult(-6));
            case 11:
                impl.getClass();
                throw new ClassCastException();
            case 13:
                impl.getClass();
                throw new ClassCastException();
            case 15:
                impl.getClass();
                throw new ClassCastException();
            default:
                impl.getClass();
                throw new ClassCastException();
        }
    }

    /**
     * Like the one-argument constructor, this keeps only mode.
     */
    public TinkProtoSerialization(int mode, Object unusedArgument) {
        this.mode = mode;
    }

    /**
     * Like the one-argument constructor, this keeps only mode.
     */
    public TinkProtoSerialization(int mode, Object unusedFirst, Object unusedSecond) {
        this.mode = mode;
    }
}
