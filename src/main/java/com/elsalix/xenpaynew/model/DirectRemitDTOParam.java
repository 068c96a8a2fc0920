/*
 * Bundles a DirectRemitDTO with an amount, parent and child ids, remarks and a uuid, all reached
 * through plain getters and setters.
 */
package com.elsalix.xenpaynew.model;

public class DirectRemitDTOParam {

    /**
     * Boxed, so it is null until set.
     */
    private Double amount;
    private DirectRemitDTO directRemitDTO;
    /**
     * Read and written only through getIdStore and setIdStore, which use a different name. A
     * serializer working from fields, as Gson does by default, writes this as "idChild".
     */
    private Integer idChild;
    private Integer idParent;
    private String remarks;
    private String uuid;

    public Double getAmount() {
        return amount;
    }

    public DirectRemitDTO getDirectRemitDTO() {
        return directRemitDTO;
    }

    public Integer getIdParent() {
        return idParent;
    }

    public Integer getIdStore() {
        return idChild;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setDirectRemitDTO(DirectRemitDTO directRemitDTO) {
        this.directRemitDTO = directRemitDTO;
    }
    
    public void setIdParent(Integer idParent) {
        this.idParent = idParent;
    }

    public void setIdStore(Integer idStore) {
        this.idChild = idStore;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUuid(String pUuid) {
        this.uuid = pUuid;
    }
}
