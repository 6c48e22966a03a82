package cn.com.qj.bff.common.bean;

/**
 * A file record as the file service answers it.
 */
public class FmFileReDomainBean extends FmFileDomainBean {
}
