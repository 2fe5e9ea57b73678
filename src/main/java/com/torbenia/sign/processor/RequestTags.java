/*
 * Defines a fixed set of string constants: names prefixed TAG_ hold field or element keys, and
 * names prefixed CMD_ hold command identifiers. The class only gives each string one shared name;
 * it holds no logic, state or checks. Every member is a public static final String set from a
 * literal or from another constant, so each is a compile-time constant. Groups are loose and
 * follow features, sometimes under a heading comment. Position alone does not tell a tag from a
 * command, since several TAG_ constants sit inside runs of CMD_ constants; only the prefix does.
 */
package com.torbenia.sign.processor;

/**
 * No constructor is declared, so Java supplies a public no-argument one, and an instance would
 * carry nothing. Members are read statically as RequestTags.NAME. Each field is a constant
 * variable, so javac copies its literal into every class that reads it. A changed value here
 * reaches other classes only after they are recompiled too, and a stale build keeps the old
 * string.
 */
public class RequestTags {

    /**
     * The strings "loginUserPassword", "loginPassword" (TAG_LOGIN_PASSWORD) and "password"
     * (TAG_PASSWORD) are all different. Java string equality is exact, so using a similar-looking
     * constant in place of another yields a different key.
     */
    public static final String TAG_LOGIN_USER_PASSWORD = "loginUserPassword";
    public static final String TAG_ROOT_CERT_NAME = "rootCertName";

    /**
     * Commands in this first run, and a few later ones such as addSymmetryKey and genRsaKeyPair,
     * start with a lowercase letter, while most commands below start uppercase. String comparison
     * in Java is case-sensitive, so "BindingCertByKeyname" would not equal this value.
     */
    public static final String CMD_BINDING_CERT_BY_KEYNAME = "bindingCertByKeyname";//通过密钥名绑定证书
    public static final String CMD_DELETE_KEY_BY_KEYNAME = "deleteKeyByKeyname";//通过密钥名删除密钥
    public static final String TAG_SUBJECT = "subject";
    public static final String TAG_SIGN_ALG_NAME = "signAlgName";
    public static final String TAG_KEYSIZE = "keysize";
    /**
     * This command constant sits between tag constants. Its placement does not change what kind of
     * constant it is; only the prefix marks it.
     */
    public static final String CMD_GEN_P10 = "genP10";
    public static final String TAG_CERT_ENDODE = "certEndode";
    public static final String CMD_IMPORT_ROOT_CERT = "importRootCert";
    public static final String CMD_SEARCH_KEY_BY_KEYNAME = "searchKeyByKeyname";
    public static final String CMD_GET_KEYNAME_BY_ATTRVALUE = "getKeynameByAttrvalue";

    /**
     * The identifiers are abbreviated, but the values are the full words "request" and "response".
     * Code comparing strings sees the value, never the identifier text.
     */
    public static final String TAG_REQ = "request";
    public static final String TAG_RESP = "response";

    /**
     * These three values start with an uppercase letter, unlike most tags. They also differ from
     * TAG_KEY_NAME ("keyName") further down. For example, "SignKeyName" and "signKeyName" are two
     * distinct strings.
     */
    public static final String TAG_SIGN_KEYNAME = "SignKeyName";
    public static final String TAG_ENCRYPT_KEYNAME = "EncryptKeyName";
    public static final String TAG_IS_CERTMARK = "isCertMark";
    public static final String TAG_DECRYPT_KEYNAME = "DecryptKeyName";
    public static final String TAG_ISSUERNAME = "issuerName";
    public static final String TAG_ATTRNAME = "attrName";
    public static final String TAG_ATTRTYPE = "attrType";
    public static final String TAG_HASH_ALG = "hashAlg";
    public static final String TAG_DATA = "data";
    public static final String TAG_RESULT = "result";
    public static final String TAG_HASH_DATA = "hashData";
    /**
     * The identifier ends in SIGNVALUE, but the value is "msgSign". Searching the codebase for the
     * value text finds this constant under a different name.
     */
    public static final String TAG_MSG_SIGNVALUE = "msgSign";
    public static final String TAG_ISINCLUDE_DATA = "isIncludeData";
    public static final String TAG_ISINCLUDE_CERT = "isIncludeCert";
    public static final String TAG_ISINCLUDE_ROOTCERT = "isIncludeRootCert";
    public static final String TAG_ISINCLUDE_AUTH = "isIncludeAuth";
    public static final String TAG_ISQ7 = "isQ7";
    public static final String TAG_ISINCLUDE_SIGN_TIME = "isIncludeSignTime";
    public static final String TAG_SIGN_TIME = "signTime";
    public static final String TAG_CBC_MODE = "cbcMode";
    public static final String TAG_IV = "iv";
    public static final String TAG_ENCALG_NAME = "encAlgName";
    public static final String TAG_SIGNED_DATA = "signedData";
    public static final String TAG_ENVELOPED_DATA = "envelopedData";
    public static final String TAG_ENCRYPTED_DATA = "encryptedData";
    public static final String TAG_CERT_TYPE = "certType";
    public static final String TAG_CERT_INFO = "certInfo";
    public static final String TAG_VEIFY_RESULT = "verifyResult";
    public static final String TAG_ISVERIFY_CERT = "isVerifyCert";
    public static final String TAG_SC = "SC";
    public static final String TAG_VC = "VC";
    public static final String TAG_EC = "EC";
    public static final String TAG_DC = "DC";
    /**
     * The identifiers say SIGNED_OPTS, but both values use the shorter "opt" prefix ("optIsHash",
     * "optIncludeCert"). Anything matching on the value must use that spelling.
     */
    public static final String TAG_SIGNED_OPTS_ISHASH = "optIsHash";
    public static final String TAG_SIGNED_OPTS_NEEDCERT = "optIncludeCert";
    public static final String TAG_AUTHENTICATED = "authenticated";
    public static final String TAG_ATTROID = "attrOID";

    /**
     * The following tags, down to TAG_DISPLAYSTARTSTOP, carry rendering options for the barcode
     * commands defined further down. Their values are plain lowerCamel words with no shared
     * prefix.
     */
    public static final String TAG_ENCODEMODE = "encodeMode"; //编码格式
    public static final String TAG_ERRORCORRECTING = "errorCorrecting";//纠错级别
    public static final String TAG_BARSIZE = "barSize";//图片大小
    public static final String TAG_RETURNFROMAT = "returnFromat";//返回格式
    public static final String TAG_MARGIN = "margin";//间隔大小
    public static final String TAG_ISBINARY = "isBinary";//是否二值
    public static final String TAG_ASPECTRATIO = "aspectRatio";//图片长宽比 1：1 = 1
    public static final String TAG_MODULEWIDTH = "moduleWidth";//模块宽度
    public static final String TAG_BARHEIGHT = "barHeight";//条码格式高度
    public static final String TAG_HUMANREADABLE = "humanReadable";//是否带文本
    public static final String TAG_DPIVAL = "dpiVal";//图片分辨率，每英寸上的点数
    public static final String TAG_WIDEFACTOR = "wideFactor";//一条条码的窄线与宽线的宽度比
    public static final String TAG_ADDCHECKSUM = "addCheckSum";//添加校验码
    public static final String TAG_DISPLAYSTARTSTOP = "displayStartStop";

    public static final String TAG_PRIVATEKEY = "privateKey";
    public static final String TAG_PUBLICKEY = "publicKey";
    public static final String TAG_PASSWORD = "password";
    public static final String TAG_PDF_PASSWORD = "pdfPassword";

    /**
     * Every value in this run starts with "pdfImg", and the run is headed by a count tag. No value
     * contains an index or a separator, so these strings encode no numbering of repeated entries.
     */
    public static final String TAG_PDF_IMAGE_CNT = "pdfImgCount";
    public static final String TAG_PDF_IMAGE_WIDTH = "pdfImgWidth";
    public static final String TAG_PDF_IMAGE_HEIGHT = "pdfImgHeight";
    public static final String TAG_PDF_IMAGE_X = "pdfImgX";
    public static final String TAG_PDF_IMAGE_Y = "pdfImgY";
    public static final String TAG_PDF_IMAGE_PAGENUM = "pdfImgPageNum";
    public static final String TAG_PDF_IMAGE_BYTE = "pdfImgByte";

    //adobe pdf 签名标签
    public static final String TAG_PDF_SIGN_CNT = "pdfSignCount";
    /**
     * The four coordinate values differ only in their last two characters, for example "pdfSignX1"
     * versus "pdfSignY2". A swapped constant still yields a valid-looking string, so a mix-up here
     * produces no compile error.
     */
    public static final String TAG_PDF_SIGN_X1 = "pdfSignX1";
    public static final String TAG_PDF_SIGN_Y1 = "pdfSignY1";
    public static final String TAG_PDF_SIGN_X2 = "pdfSignX2";
    public static final String TAG_PDF_SIGN_Y2 = "pdfSignY2";
    public static final String TAG_PDF_SIGN_PAGENUM = "pdfSignPageNum";
    /**
     * The identifier says FIELDNAME, but the value is "pdfSignName". The next four values drop the
     * pdf prefix entirely and are bare words such as "location" and "reason".
     */
    public static final String TAG_PDF_SIGN_FIELDNAME = "pdfSignName";
    public static final String TAG_PDF_SIGN_STAMPNAME = "stampName";
    public static final String TAG_PDF_SIGN_LOCATION = "location";
    public static final String TAG_PDF_SIGN_REASON = "reason";
    public static final String TAG_PDF_IS_UNDER_LAYER = "isUnderLayer";

    public static final String TAG_SIGN_RANDOM = "random";

    /**
     * This value starts with an uppercase "PDF", unlike the other count tags "pdfImgCount",
     * "pdfSignCount", "extensionCount" and "p7customAttributesCount". Each count tag must be
     * spelled exactly as its value reads.
     */
    public static final String TAG_PDF_VETIFY_RESULT_CNT = "PDFVerifyResultCount";
    public static final String TAG_PDF_VETIFY_RESULT = "PDFVerifyResult";

    public static final String TAG_ERRCODE = "errCode";
    public static final String TAG_ERRMSG = "errMsg";

    //adobe pdf 命令
    public static final String CMD_PDFSIGN = "PDFSign";
    public static final String CMD_PDFVERIFYSIGNATURE = "PDFVerifySign";
    public static final String CMD_PDFADDIMAGE = "PDFAddImage";


    //草稿电子签名报文标签
    public static final String TAG_DRAFT_TRANSACTTYPE = "TransactType";
    /**
     * The draft tags use UpperCamel values, for example "Date" and "SerialNo". Since comparison is
     * case-sensitive, "Date" does not match a lowercase "date" sent by a caller.
     */
    public static final String TAG_DRAFT_YWTYPE = "YwType";
    public static final String TAG_DRAFT_DATE = "Date";
    public static final String TAG_DRAFT_SERIALNO = "SerialNo";
    public static final String TAG_DRAFT_AMOUNT = "Amount";
    public static final String TAG_DRAFT_SENDNODE = "SendNode";
    public static final String TAG_DRAFT_RECVNODE = "RecvNode";
    public static final String TAG_DRAFT_OTHERINFO = "OtherInfo";
    public static final String TAG_DRAFT_CIPHERVALUE = "CipherValue";


    //时间戳请求
    public static final String TAG_TIMESTAMP_IMPRINT = "imprint";
    /**
     * These are mostly short generic words ("policy", "nonce", "certReq", "isData"). Only the
     * extension tags carry an "extension" prefix, and even that prefix is not on all of them.
     */
    public static final String TAG_TIMESTAMP_POLICY = "policy";
    public static final String TAG_TIMESTAMP_NONCE = "nonce";
    public static final String TAG_TIMESTAMP_CERTREQ = "certReq";
    public static final String TAG_TIMESTAMP_ISDATA = "isData";
    public static final String TAG_TIMESTAMP_EXTENSION_CNT = "extensionCount";
    public static final String TAG_TIMESTAMP_EXTENSION_ID = "extensionID";
    /**
     * The values are the bare words "critical" and "value", with no extension prefix, unlike
     * "extensionID" just above. They are easy to confuse with other generic keys.
     */
    public static final String TAG_TIMESTAMP_EXTENSION_CRITICAL = "critical";
    public static final String TAG_TIMESTAMP_EXTENSION_VALUE = "value";

    //P7属性
    public static final String TAG_P7_CUSTOMATTRIBUTES_CNT = "p7customAttributesCount";
    /**
     * These values are short and generic. For example, TAG_P7_OID is "oid", a different string
     * from TAG_ATTROID ("attrOID") above.
     */
    public static final String TAG_P7_ISAUTH = "isAuth";
    public static final String TAG_P7_OID = "oid";
    public static final String TAG_P7_ATTRVAL = "attrVal";

    /**
     * These certificate tags use uppercase values ("RcaCert", "CaCert", "Cert"). They are distinct
     * from TAG_USER_CERT ("userCert") and TAG_ROOT_CERT ("rootCert") further down, and from
     * TAG_ROOT_CERT_NAME ("rootCertName").
     */
    public static final String TAG_RCA_CERT = "RcaCert";
    public static final String TAG_CA_CERT = "CaCert";
    public static final String TAG_CERT = "Cert";

    //USES密钥体系标签
    public static final String TAG_USES_DEVICENO = "deviceNo";
    /**
     * This is an alias rather than a new literal. Both names equal "random", and because constant
     * strings are interned, TAG_USES_RANDOM == TAG_SIGN_RANDOM is true. In any map or comparison
     * the two are the same key.
     */
    public static final String TAG_USES_RANDOM = TAG_SIGN_RANDOM;
    public static final String TAG_USES_ALGTYPE = "algType";
    public static final String TAG_USES_VALIDITY = "validity";
    public static final String TAG_USES_MACDATA = "macData";

    //PinBlock加解密标签
    public static final String TAG_PINBLOCK_PINBLOCK = "pinBlock";
    /**
     * The identifier ends in ACCOUNTNO, but the value is "pinBlockAccount". All three values in
     * this group begin with "pinBlock".
     */
    public static final String TAG_PINBLOCK_ACCOUNTNO = "pinBlockAccount";
    public static final String TAG_PINBLOCK_PIN = "pinBlockPin";

    //信任列表使用的标签
    public static final String TAG_USER_CERT = "userCert";
    /**
     * "rootCert" differs from TAG_ROOT_CERT_NAME ("rootCertName") only by its suffix, so the two
     * constants are not interchangeable.
     */
    public static final String TAG_ROOT_CERT = "rootCert";


    /**
     * The tags from here through TAG_LEN are short lowerCamel keys for user, application and key
     * administration. The commands that go with them appear near the end of the class.
     */
    public static final String TAG_LOGIN_USER_NAME = "loginUserName";
    public static final String TAG_LOGIN_PASSWORD = "loginPassword";
    public static final String TAG_ADD_USER_NAME = "addUserName";
    public static final String TAG_ADD_USER_PASSWORD = "addUserPassword";
    public static final String TAG_ADD_USER_TYPE = "addUserType";
    public static final String TAG_DELETE_USER_NAME = "deleteUserName";
    public static final String TAG_SYMMETRY_KEY_NAME = "symmetryKeyName";
    public static final String TAG_SYMMETRY_ALG_NAME = "symmetryAlgName";
    public static final String TAG_APP_NAME = "appName";
    public static final String TAG_APP_IP = "appIp";
    public static final String TAG_KEY_NAME = "keyName";
    public static final String TAG_LEN = "len";

    //草稿签名和加密
    public static final String CMD_DRAFTENCRYPTPROCESSOR = "DraftEncryptProcessor";
    /**
     * These command values, like CMD_SZSE_DRAFT_ENCRYPT_PROCESSOR and the two PFX generation
     * commands, end in "Processor". Most other command values do not, so that suffix is part of
     * the exact string.
     */
    public static final String CMD_DRAFTDECRYPTPROCESSOR = "DraftDecryptProcessor";
    public static final String CMD_DRAFTSIGNDATAPROCESSOR = "DraftSignDataProcessor";
    public static final String CMD_DRAFTVERIFYSIGNDATAPROCESSOR = "DraftVerifySignDataProcessor";

    public static final String CMD_SZSE_DRAFT_ENCRYPT_PROCESSOR = "SZSEDraftEncryptProcessor";

    //命令标签
    public static final String TAG_CMD = "cmd";

    //命令
    public static final String CMD_GENERATERANDOM = "GenerateRandom";
    public static final String CMD_GENERATEDIGEST = "GenerateDigest";
    public static final String CMD_VERIFYUSERCERT = "VerifyUserCert";
    /**
     * This is a tag placed inside the command list. Its value, "useCache", follows the lowerCamel
     * tag style rather than the UpperCamel command style around it.
     */
    public static final String TAG_USECACHE = "useCache";
    public static final String CMD_VERIFYUSERCERTBYCACHE = "VerifyUserCertByCache";
    /**
     * The identifiers in this run omit "Raw", but the values include it. For example, CMD_SIGNDATA
     * is "RawSignData" and CMD_VERIFYSIGNHASH is "VerifyRawSignHash".
     */
    public static final String CMD_SIGNDATA = "RawSignData";
    public static final String CMD_VERIFYSIGNDATA = "VerifyRawSignData";
    public static final String CMD_VERIFYSIGNDATABYNAME = "VerifyRawSignDataByName";
    public static final String CMD_SIGNHASH = "RawSignHash";
    public static final String CMD_VERIFYSIGNHASH = "VerifyRawSignHash";
    public static final String CMD_VERIFYSIGNHASHBYNAME = "VerifyRawSignHashByName";
    public static final String CMD_PKCS7ATTACHEDSIGN = "PKCS7AttachedSign";
    public static final String CMD_PKCS7VERIFYATTACHEDSIGN = "PKCS7VerifyAttachedSign";
    public static final String CMD_PKCS7DETACHEDSIGN = "PKCS7DetachedSign";
    public static final String CMD_PKCS7VERIFYDETACHEDSIGN = "PKCS7VerifyDetachedSign";
    public static final String CMD_PKCS7DETACHEDSIGNHASH = "PKCS7DetachedSignHash";
    public static final String CMD_PKCS7VERIFYDETACHEDSIGNHASH = "PKCS7VerifyDetachedSignHash";
    public static final String CMD_XMLSIGNDATA = "XMLSignData";
    public static final String CMD_VERIFYXMLSIGNDATA = "VerifyXMLSignData";
    public static final String CMD_PKCS7ENCRYPTEVELOPDATA = "PKCS7EncryptEvelopData";
    public static final String CMD_PKCS7ENCRYPTEVELOPDATABYNAME = "PKCS7EncryptEvelopDataByName";
    public static final String CMD_PKCS7ENCRYPTEVELOPDATABYCERT = "PKCS7EncryptEvelopDataByCert";
    public static final String CMD_PKCS7DECRYPTEVELOPDATA = "PKCS7DecryptEvelopData";
    public static final String CMD_PKCS7CREATESIGNEDANDENVELOP = "PKCS7CreateSignedAndEnvelop";
    public static final String CMD_PKCS7CREATESIGNEDNDEVELOPBYNAME = "PKCS7CreateSignedAndEnvelopByName";
    public static final String CMD_PKCS7VERIFYSIGNEDANDENVELOP = "PKCS7VerifySignedAndEnvelop";
    public static final String CMD_PKCS7CREATEATTACHEDSIGNANDENVELOP = "PKCS7CreateAttachedSignAndEnvelop";
    public static final String CMD_PKCS7CREATEATTACHEDSIGNNDEVELOPBYNAME = "PKCS7CreateAttachedSignAndEnvelopByName";
    public static final String CMD_PKCS7VERIFYATTACHEDSIGNANDENVELOP = "PKCS7VerifyAttachedSignAndEnvelop";
    public static final String CMD_ZGCASYMMETRICENCRYPT = "ZGCAsymmetricEncrypt";
    public static final String CMD_ZGCASYMMETRICDECRYPT = "ZGCAsymmetricDecrypt";
    public static final String CMD_ENCRYPTEVELOPDATA = "EncryptEvelopData";
    public static final String CMD_DECRYPTEVELOPDATA = "DecryptEvelopData";
    /**
     * These values use an underscore after the prefix, unlike most commands. Each Hex command is a
     * separate string from its plain counterpart, for example "NUC_EncryptEvelopData" versus
     * "NUC_EncryptEvelopDataHex".
     */
    public static final String CMD_NUC_ENCRYPTEVELOPDATA = "NUC_EncryptEvelopData";
    public static final String CMD_NUC_DECRYPTEVELOPDATA = "NUC_DecryptEvelopData";
    public static final String CMD_NUC_ENCRYPTEVELOPDATAHEX = "NUC_EncryptEvelopDataHex";
    public static final String CMD_NUC_DECRYPTEVELOPDATAHEX = "NUC_DecryptEvelopDataHex";
    public static final String CMD_NUC_GETENCALGNAME = "NUC_GetEncAlgName";
    public static final String CMD_NUC_GETSESSIONCRYPTKEY = "NUC_GetSessionCryptKey";
    public static final String CMD_NUC_GETSESSIONCRYPTKEYEX = "NUC_GetSessionCryptKeyEx";
    public static final String CMD_NUC_UPDATEDECRYPT = "NUC_UpdateDecrypt";
    public static final String CMD_NUC_UPDATEENCRYPTE = "NUC_UpdateEncrypt";

    public static final String CMD_CUP_ENCRYPTEVELOPDATA = "CUPEncryptEvelopData";
    public static final String CMD_CUP_DECRYPTEVELOPDATA = "CUPDecryptEvelopData";
    public static final String CMD_CUP_ENCRYPTEVELOPDATAHEX = "CUPEncryptEvelopDataHex";
    public static final String CMD_CUP_DECRYPTEVELOPDATAHEX = "CUPDecryptEvelopDataHex";
    public static final String CMD_CUP_SIGNDATA = "CUPSignData";
    public static final String CMD_CUP_VERIFYSIGNDATA = "CUPVerifyignData";

    /**
     * These four tags sit among commands. Their lowerCamel values mark them as keys rather than
     * command names.
     */
    public static final String TAG_SHAREINFO = "shareInfo";     //共享区信息
    public static final String TAG_SHAREINFO2 = "shareInfo2";   //共享区信息（包含附加信息）
    public static final String TAG_ORGANIZATIONCODE = "organizationCode";   //16位组织机构代码
    public static final String TAG_SERVERINFO = "serverInfo";     //服务区信息

    public static final String CMD_PKCS7CREATEBANKSIGNEDANDENVELOP = "PKCS7CreateBankSignedAndEnvelop";
    public static final String CMD_PKCS7VERIFYBANKSIGNEDANDENVELOP = "PKCS7VerifyBankSignedAndEnvelop";
    public static final String CMD_SYMMETRICENCRYPT = "SymmetricEncrypt";
    public static final String CMD_SYMMETRICDECRYPT = "SymmetricDecrypt";
    public static final String CMD_ASYMMETRICENCRYPT = "AsymmetricEncrypt";
    public static final String CMD_ASYMMETRICDECRYPT = "AsymmetricDecrypt";
    public static final String CMD_SIMPLEENCRYPT = "SimpleEncrypt";
    public static final String CMD_SIMPLEDECRYPT = "SimpleDecrypt";
    public static final String CMD_QUERYUSERCERTBYNAME = "QueryUserCertByName";
    public static final String CMD_QUERYUSERCERTINFOBYCERT = "QueryUserCertInfoByCert";
    public static final String CMD_PKCS7GETATTRIBUTE = "PKCS7GetAttribute";
    public static final String CMD_GENERATESM2ZBYNAME = "GenerateSM2ZByName";
    public static final String CMD_GENERATESM2ZBYCERT = "GenerateSM2ZByCert";
    public static final String CMD_GETVERSION = "GetVersion";
    /**
     * The QR commands pair "Decode" and "Encode" values. By contrast, CMD_BARCODEINTER25_ENCODE
     * and CMD_BARCODECODABAR_ENCODE have values without the "Encode" suffix ("BarcodeInter25",
     * "BarcodeCodaBar").
     */
    public static final String CMD_BARCODEQRDECODE = "BarCodeQRDecode";
    public static final String CMD_BARCODEQRENCODE = "BarCodeQREncode";

    public static final String CMD_BARCODEPDF417_ENCODE = "BarCodePDF417Encode";
    public static final String CMD_BARCODE39_ENCODE = "Barcode39Encode";
    public static final String CMD_BARCODE128_ENCODE = "Barcode128Encode";
    public static final String CMD_BARCODEINTER25_ENCODE = "BarcodeInter25";
    public static final String CMD_BARCODECODABAR_ENCODE = "BarcodeCodaBar";
    public static final String CMD_CUSTOMSIGNDATA = "CustomSignData";
    public static final String CMD_CUSTOMSIGNDATAEX = "CustomSignDataEX";
    public static final String CMD_CUSTOMVERIFYSIGNDATABYNAME = "CustomVerifySignDataByName";

    public static final String CMD_ZFDELETELOADCERT = "ZFDeleteloadCert";
    public static final String CMD_ZFDELETEBYCERTLABEL = "ZFDeleteCertByCertLabel";
    public static final String CMD_ZFDETACHEDSIGN = "ZFDetachedSign";
    public static final String CMD_ZFDOWNLOADCERT = "ZFDownloadCert";
    public static final String CMD_ZFRAWSIGN = "ZFRawSign";
    public static final String CMD_ZFRAWVERIFY = "ZFRawVerify";
    public static final String CMD_ZFRAWVERIFYBYCERTLABEL = "ZFRawVerifyByCertLable";
    public static final String CMD_ZFUPLOADCERT = "ZFUploadCert";
    public static final String CMD_ZFUPDATECERT = "ZFUpdateCert";
    public static final String CMD_ZFVERIFYDETACHEDSIGN = "ZFVerifyDetachedSign";
    public static final String CMD_ZFVERIFYDETACHEDSIGNEX = "ZFVerifyDetachedSignEx";

    //支付宝
    public static final String CMD_ALIPAYEXPORTSECRETKEYBYPFX = "AlipayExportSecretKeyByPFX";
    public static final String CMD_ALIPAYPKCS7DETACHEDSIGNHASH = "AlipayPKCS7DetachedSignHash";
    public static final String CMD_ALIPAYPKCS7DETACHEDSIGN = "AlipayPKCS7DetachedSign";
    public static final String CMD_ALIPAYEXPORTSECRETKEYBYCSR = "AlipayExportSecretKeyByCSR";
    public static final String CMD_GETALLKEYCONTAINERNAME = "GetAllKeyContainerName";

    //证书验签
    public static final String CMD_VERIFYSIGNDATABYCERT = "VerifySignDataByCert";

    public static final String CMD_GETSESSIONKEYBYBMK = "GetSessionKeyByBMK";
    public static final String CMD_GETDATAMAC = "GetDataMAC";

    /**
     * The identifiers use the letters TAS, while the values begin with "TSA". Searching by value
     * text will not match the identifiers.
     */
    public static final String CMD_TASGENTIMESTAMPTOKEN = "TSAGenTimeStampToken";
    public static final String CMD_TASVERIFYTIMESTAMPTOKEN = "TSAVerifyTimeStampToken";
    public static final String CMD_TASQUERYTIMESTAMPTOKENINFO = "TSAQueryTimeStampTokenInfo";
    public static final String CMD_UNICOMVERIFYCERT = "UnicomVerifyCert";

    public static final String CMD_VERIFYUSERCERTEX = "VerifyUserCertEx";

    public static final String CMD_GETDERPUBLICKEY = "GetDerPublicKey";

    public static final String CMD_GETMONITORDATA = "GetMonitorData";//获取设备状态的命令
    public static final String CMD_MONITOR_CPU = "MonitorCpu";//获取setting配置中的CPU信息
    public static final String CMD_MONITOR_MEMORY = "MonitorMemory";
    public static final String CMD_MONITOR_FILESYSTEM = "MonitorFileSystem";
    public static final String CMD_MONITOR_ETHERNET = "MonitorEthernet";
    /**
     * Both identifiers end in PFK, but the values name PFX and end in "Processor". The two values
     * differ only by "ByKeyname" in the middle.
     */
    public static final String CMD_GENERATPFK = "GeneratPFXProcessor";//生成pfx命令
    public static final String CMD_GENERATPFK_BY_KEYNAME = "GeneratPFXByKeynameProcessor";//生成pfx命令

    public static final String CMD_PDFSTAMPDELETE = "PDFStampDelete";//pdf删除签章
    public static final String CMD_PDFSTAMPEXITE = "PDFStampExite";//pdf判断签章存在
    public static final String CMD_PDFSTAMPSAVE = "PDFStampSave";//保存pdf签章
    public static final String CMD_PDFSTAMPSEARCH = "PDFStampSearch";//查询PDF签章

    public static final String CMD_PFXDELETE = "PFXDelete";//pfx 删除公章
    public static final String CMD_PFXSAVE = "PFXSave";//保存pfx
    public static final String CMD_PFXSEARCH = "PFXSearch";//查询pfx公章

    /**
     * "AppuserauthDelete" and "AppuserauthSave" are different strings from "DeleteApplicationAuth"
     * and "AddApplicationAuth" near the end of the class. One pair cannot stand in for the other.
     */
    public static final String CMD_APPUSERAUTHDELETE = "AppuserauthDelete";//删除应用授权
    public static final String CMD_APPUSERAUTHSAVE = "AppuserauthSave";//添加应用授权

    public static final String CMD_EXITEKEYCONTAINER = "ExiteKeyContainer";//查看密钥是否存在


    /**
     * These PinBlock commands pair with the pinBlock tags defined earlier. The envelope and plain
     * variants are four distinct strings.
     */
    public static final String CMD_PINBLOCK_ENCRYPTENVELOP = "PinBlockEncryptEnvelop";
    public static final String CMD_PINBLOCK_DECRYPTENVELOP = "PinBlockDecryptEnvelop";
    public static final String CMD_PINBLOCK_ENCRYPT = "PinBlockEncrypt";
    public static final String CMD_PINBLOCK_DECRYPT = "PinBlockDecrypt";

    /**
     * Every value in this run shares one prefix followed by an underscore. TAG_ISRETURN_CERT,
     * placed among them, is a tag and does not carry that prefix.
     */
    public static final String CMD_SINOPEC_GEN_SM2Z_BY_PUBLICKEY = "Sinopec_GenerateSM2ZByPublicKey";
    public static final String CMD_SINOPEC_SESSION_KEY_EXPORT = "Sinopec_SessionKeyExport";
    public static final String CMD_SINOPEC_SESSION_KEY_IMPORT = "Sinopec_SessionKeyImport";
    public static final String CMD_SINOPEC_SIGNHASH = "Sinopec_SignHash";
    public static final String CMD_SINOPEC_VERIFY_SIGNHASH = "Sinopec_SignHashVerify";
    public static final String CMD_SINOPEC_SYMMETRIC_DECRYPT_JOBKEY = "Sinopec_SymmetricDecryptJobKey";
    public static final String CMD_SINOPEC_SYMMETRIC_DECRYPT = "Sinopec_SymmetricDecrypt";
    public static final String CMD_SINOPEC_SYMMETRIC_ENCRYPT_JOBKEY = "Sinopec_SymmetricEncryptJobKey";
    public static final String CMD_SINOPEC_SYMMETRIC_ENCRYPT = "Sinopec_SymmetricEncrypt";
    public static final String TAG_ISRETURN_CERT = "isReturnCert";   //是否返回证书
    public static final String CMD_SINOPEC_SESSION_KEY_LIST = "Sinopec_SessionKeyList";

    public static final String CMD_VERIFY_USERCERT_BY_ROOTCERT = "VerifyUserCertByRootCert";
    //ETC项目对接
    public static final String CMD_UAES_ETC_AUTH = "ETC_Auth";
    /**
     * The identifiers all start with UAES, but that prefix is not the same in the values. The ETC
     * and PBOC values carry their own prefixes, numbered 1 to 3 for PBOC, while the last four
     * values start with "UAES_".
     */
    public static final String CMD_UAES_PBOC_AUTH1 = "PBOC_Auth1";
    public static final String CMD_UAES_PBOC_AUTH2 = "PBOC_Auth2";
    public static final String CMD_UAES_PBOC_AUTH3 = "PBOC_Auth3";
    public static final String CMD_UAES_GENMAC = "UAES_GenMac";
    public static final String CMD_UAES_DECRYPT = "UAES_Decrypt";
    public static final String CMD_UAES_ENCRYPT = "UAES_Encrypt";
    public static final String CMD_UAES_SYN = "UAES_Syn";

    public static final String CMD_JLHT_VERIFY_SIGN_BY_CERT = "JLHTVerifySignByCert";

    /**
     * The administration commands mix first-letter case. "AddApplication" and "AddUser" are
     * UpperCamel, while "addSymmetryKey", "genRsaKeyPair" and "getCertByKeynameOrCertMark" start
     * lowercase.
     */
    public static final String CMD_ADD_APPLICATION = "AddApplication";  //创建应用
    public static final String CMD_DELETE_APPLICATION = "DeleteApplication";  //删除应用
    public static final String CMD_ADD_SYMMETRY_KEY = "addSymmetryKey";//添加对称密钥
    public static final String CMD_DELETE_SYMMETRY_KEY = "deleteSymmetryKey";//删除对称密钥
    public static final String CMD_GEN_RSA_KEY_PAIR = "genRsaKeyPair";//生成RSA密钥对
    public static final String CMD_GEN_SM2_KEY_PAIR = "genSm2KeyPair";//生成SM2密钥对
    public static final String CMD_ADD_APPLICATION_AUTH = "AddApplicationAuth";  //添加应用授权
    public static final String CMD_DELETE_APPLICATION_AUTH = "DeleteApplicationAuth";  //删除应用授权
    public static final String CMD_ADD_USER = "AddUser";  //添加用户
    public static final String CMD_DELETE_USER = "DeleteUser";  //删除用户
    /**
     * "getCertByKeynameOrCertMark" and "GetCertByKeyName" (CMD_GET_CERT_BY_KEYNAME) are separate
     * strings. They differ in first-letter case and in the spelling "Keyname" versus "KeyName".
     */
    public static final String CMD_GET_CERT_BY_KEYNAME_OR_CERTMARK = "getCertByKeynameOrCertMark";//通过密钥名获取证书
    public static final String CMD_EXPORT_KEY_BY_KEYNAME = "ExportKeyByKeyName";
    public static final String CMD_IMPORT_KEY = "ImportKey";
    public static final String CMD_GET_CERT_BY_KEYNAME = "GetCertByKeyName";
    public static final String CMD_VERIFY_SM2_USER_CERT = "VerifySM2UserCert";
    public static final String CMD_VERIFY_SM2_SIGN_BY_PUBKEY = "VerifySM2SignByPubKey";
    public static final String CMD_GENPFXBYPRIKEYANDPUBKEY = "GenPFXByPrikeyAndPubkey";


    public static final String CMD_CLA_SIGN_DATA = "ClaSignData";
    public static final String CMD_CLA_VERIFY_SIGN_DATA = "ClaVerifySignData";

    /**
     * These two PDF commands differ from CMD_CLA_SIGN_DATA and CMD_CLA_VERIFY_SIGN_DATA just above
     * by their "PDF" prefix, and from the plain PDF commands by the "Cla" part.
     */
    public static final String CMD_PDF_CLA_SIGN = "PDFClaSign";
    public static final String CMD_PDF_VERIFY_CLA_SIGN = "PDFVerifyClaSign";

    public static final String CMD_VIVO_GEN_ROOTCERT = "VivoGenRootcert";
    public static final String CMD_VIVO_GEN_KEYPAIR = "VivoGenKeypair";
    public static final String CMD_VIVO_GEN_CUSTOM_ROOTCERT = "VivoGenCustomRootcert";
    public static final String CMD_VIVO_GEN_CSR = "VivoGenCSR";
    public static final String CMD_VIVO_SIGN_DATA = "VivoSignData";
    public static final String CMD_VIVO_VERIFY_SIGN_DATA = "VivoVerifySignData";


}
