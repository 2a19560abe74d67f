/*
 * Builds Cap'n Proto request messages for tiny-metadata object operations on a container handle.
 * Each public builder creates a fresh MessageBuilder and gets the request root from the filesystem
 * client's helper. It then fills a single object-set or object-get section and returns the
 * message. The set path converts the object's operation and its validation into command enums,
 * then writes the high and low mask/value pairs through one shared helper.
 */
package io.dalrafen.v3io.kv.tiny

import io.dalrafen.v3io.daemon.client.api.capnp.V3ioTinyData
import io.dalrafen.v3io.util.MaskUtils
import org.capnproto.MessageBuilder

object MessageBuilderHelper {

  import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioValidationOperationType

  /**
   * The set-operation type comes from the object's tiny data. The validation fields are filled
   * before the data mask and value.
   */
  def buildObjectSetRequest(containerHandle: Long, metaObject: TinyMetaObject, validation: Validation): MessageBuilder = {
    val message = new MessageBuilder
    val request = io.dalrafen.v3io.fs.client.MessageBuilderHelper.buildRv3ioRequest(message, containerHandle)
    val builder = request.initObjectSet
    builder.setName(metaObject.getName)
    val tinyData = metaObject.getData
    builder.setSetOperationType(MetaOperationConvertor.INSTANCE.toOperation(tinyData.getOperation))
    buildValidationMessage(validation, builder)
    buildDataMessage(tinyData.getValue, builder)
    message
  }

  /**
   * This uses an object-set request, not an object-get request. It sends not-equal validation with
   * the mtime, both masks and both values explicitly zeroed, so only the name comes from the
   * caller.
   */
  def buildObjectGetTinyMetadata(containerHandle: Long, metaObject: String): MessageBuilder = {
    val message = new MessageBuilder
    val request = io.dalrafen.v3io.fs.client.MessageBuilderHelper.buildRv3ioRequest(message, containerHandle)
    val builder = request.initObjectSet
    builder.setName(metaObject)
    builder.setValidationOperationType(Rv3ioValidationOperationType.VALIDATE_NEQ)
    val mtime = builder.initValidationMTime
    mtime.setTvNsec(0)
    mtime.setTvSec(0)
    val validationMask = builder.initValidationMask
    validationMask.setHigh(0)
    validationMask.setLow(0)
    val validationValue = builder.initValidationValue()
    validationValue.setHigh(0)
    validationValue.setLow(0)
    val dataMask = builder.initDataMask
    dataMask.setHigh(0)
    dataMask.setLow(0)
    val dataValue = builder.initDataValue
    dataValue.setHigh(0)
    dataValue.setLow(0)
    message
  }

  /**
   * Only the object path is set; no validation or data fields are written.
   */
  def buildObjectGetRequest(containerHandle: Long, objectPath: String): MessageBuilder = {
    val message = new MessageBuilder
    val request = io.dalrafen.v3io.fs.client.MessageBuilderHelper.buildRv3ioRequest(message, containerHandle)
    val builder = request.initObjectGet
    builder.setName(objectPath)
    message
  }

  private def buildDataMessage(value: PairedLong, builder: io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioObjectSetRequest.Builder): Unit = {
    val dataMask = builder.initDataMask
    val dataValue = builder.initDataValue
    buildHighLowMaskAndValue(dataMask, dataValue, value)
  }

  private def buildValidationMessage(validation: Validation, builder: io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioObjectSetRequest.Builder): Unit = {
    // The validation mtime is written on every call, copied from a freshly initialized mtime, even
    // when the validation is empty.
    builder.setValidationMTime(builder.initValidationMTime.asReader)
    // For EMPTY_VALIDATION, no validation type, mask or value is initialized.
    if (Validation.EMPTY_VALIDATION != validation) {
      builder.setValidationOperationType(ValidationOperationConvertor.INSTANCE.toCommand(validation.getType))
      val validationMask = builder.initValidationMask
      val validationValue = builder.initValidationValue
      buildHighLowMaskAndValue(validationMask, validationValue, validation.getValue)
    }
  }

  /**
   * Each half that is present gets the FULL_64BIT mask plus its value, and an absent half leaves
   * both builders untouched. For example, a value with only low set writes mask.low and data.low
   * but neither high field.
   */
  private def buildHighLowMaskAndValue(mask: V3ioTinyData.TinyData.Builder, data: V3ioTinyData.TinyData.Builder, value: PairedLong): Unit = {
    if (value.hasHigh) {
      mask.setHigh(MaskUtils.Mask64Bit.FULL_64BIT.getMask)
      data.setHigh(value.getHigh)
    }
    if (value.hasLow) {
      mask.setLow(MaskUtils.Mask64Bit.FULL_64BIT.getMask)
      data.setLow(value.getLow)
    }
  }

}
