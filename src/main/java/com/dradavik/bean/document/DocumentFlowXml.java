/*
 * XStream mapping of an exported document flow: the root element documentFlowXml holds the flow
 * and its list of steps under the aliased element names. Renaming a Java field leaves the XML
 * unchanged, but changing an alias changes the file format.
 */
package com.dradavik.bean.document;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

/**
 * 公文流程导出的XML结构：流程及其步骤
 */
@XStreamAlias("documentFlowXml")
public class DocumentFlowXml {
    @XStreamAlias("documentFlow")
    private DocumentFlow documentFlow;
    @XStreamAlias("documentProcessList")
    private List<DocumentProcess> documentProcessList;

    public DocumentFlow getDocumentFlow() {
        return documentFlow;
    }

    public void setDocumentFlow(DocumentFlow documentFlow) {
        this.documentFlow = documentFlow;
    }

    public List<DocumentProcess> getDocumentProcessList() {
        return documentProcessList;
    }

    public void setDocumentProcessList(List<DocumentProcess> documentProcessList) {
        this.documentProcessList = documentProcessList;
    }
}
