/*
 * Wraps a list of UpdatedChapterCount in a private field that is read and written through a getter
 * and a setter.
 */
package com.solvefen.reader.domain;

import java.io.Serializable;
import java.util.List;

public class UpdatedChapterCountHolder implements Serializable {
    private List<UpdatedChapterCount> result;

    public List<UpdatedChapterCount> getResult() {
        return result;
    }

    public void setResult(List<UpdatedChapterCount> result) {
        this.result = result;
    }
}
