/*
 * Scores labels for a list of input ids. decode sums the input-matrix rows of the ids into the
 * caller's hidden buffer and scales them. It then either walks a binary tree of nodes with search,
 * or runs a full softmax over outputMatrix times hidden, keeping the topK best labels in
 * predictions. sigmoid and logValue read 513-entry tables built once in the constructor. Callers
 * must set nodes before a hierarchical decode and pass hidden and output buffers of hiddenSize and
 * labelCount entries.
 */
package com.huawei.hms.langdetect.model.network;

import com.huawei.hms.ml.language.common.utils.NumericalUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeamSearchDecoder {
    private static final float MAX_SIGMOID = 8.0f;

    public DecoderLayer hiddenLayer;

    public Matrix2 inputMatrix;

    /**
     * Equals outputMatrix.rows; in the tree it also separates leaf indices from inner nodes, whose
     * output row is nodeIndex minus this value.
     */
    public int labelCount;

    public float[] logTable;

    public ModelConfig config;

    public Matrix2 outputMatrix;

    public float[] sigmoidTable;

    public boolean sparse;

    /**
     * Used for every sort of the prediction list; the code treats the last element as the weakest.
     */
    public NodeTree scoreComparator = new NodeTree();

    public int hiddenSize;

    /**
     * Leaves have both children -1; inner node n scores with outputMatrix row n - labelCount.
     */
    public List<TreeNode> nodes;

    public DecoderLayer outputLayer;

    public BeamSearchDecoder(Matrix2 inputMatrix, Matrix2 outputMatrix, ModelConfig modelConfig, int seed) {
        float[] hiddenBuffer = new float[modelConfig.dim];
        float[] outputBuffer = new float[outputMatrix.rows];
        float[] extraBuffer = new float[modelConfig.dim];
        byte[] seedBytes = new byte[4];
        seedBytes[0] = (byte) ((seed >> 24) & 255);
        seedBytes[1] = (byte) ((seed >> 16) & 255);
        seedBytes[2] = (byte) ((seed >> 8) & 255);
        seedBytes[3] = (byte) (seed & 255);
        new SecureRandom(seedBytes);
        this.inputMatrix = inputMatrix;
        this.outputMatrix = outputMatrix;
        this.config = modelConfig;
        this.labelCount = outputMatrix.rows;
        this.hiddenSize = modelConfig.dim;
        this.sparse = false;
        this.sigmoidTable = new float[513];
        for (int i2 = 0; i2 < 513; i2++) {
            // Entry i holds the sigmoid of i / 32 - 8, so index 0 is x = -8, index 256 is x = 0
            // (0.5) and index 512 is x = 8.
            this.sigmoidTable[i2] = (float) (1.0d / (Math.exp(-(i2 * 2 * 8 / 512.0f - MAX_SIGMOID)) + 1.0d));
        }
        this.logTable = new float[513];
        for (int i3 = 0; i3 < 513; i3++) {
            // Entry i holds log(i / 512), with a tiny offset so entry 0 is finite rather than log
            // of zero.
            this.logTable[i3] = (float) Math.log((i3 + 1.0E-5f) / 512.0f);
        }
    }

    /**
     * Maps a probability to its log by table lookup; any input above 1 returns 0, and 0.5 reads
     * entry 256, about -0.693.
     */
    public float logValue(float f) {
        if (f > 1.0f) {
            return 0.0f;
        }
        return this.logTable[(int) (512.0f * f)];
    }

    // Walks the hierarchical softmax tree and keeps the topK best scored leaves.
    public void search(int topK, int nodeIndex, float score, List<ScoredItem<Float, Integer>> list, Activations activations) {
        // Scores only fall as the tree is descended, since each added log is at most about zero,
        // so a full list whose weakest entry beats this score cannot gain from this subtree.
        if (list.size() == topK && score < list.get(list.size() - 1).first.floatValue()) {
            return;
        }
        if (this.nodes.get(nodeIndex).left == -1 && this.nodes.get(nodeIndex).right == -1) {
            // A leaf's node index is its label; the list is re-sorted and trimmed back to topK by
            // dropping its last entry.
            list.add(new ScoredItem(Float.valueOf(score), Integer.valueOf(nodeIndex)));
            Collections.sort(list, this.scoreComparator);
            if (list.size() > topK) {
                Collections.sort(list, this.scoreComparator);
                list.remove(list.size() - 1);
            }
            return;
        }
        if (this.sparse && this.config.outputQuantization == 1) {
            this.outputLayer.forward(activations, nodeIndex - this.labelCount);
            throw null;
        }
        // The node's sigmoid is the right-branch probability; the left branch is scored from the
        // NumericalUtils value of that sigmoid, and both add their log to the running score.
        float sigmoid = sigmoid(this.outputMatrix.dotRow(activations, nodeIndex - this.labelCount));
        search(topK, this.nodes.get(nodeIndex).left, logValue(NumericalUtils.decimalPlacesIntOrFloat(1, sigmoid)) + score, list, activations);
        search(topK, this.nodes.get(nodeIndex).right, logValue(sigmoid) + score, list, activations);
    }

    public float sigmoid(float f) {
        if (f < -8.0f) {
            return 0.0f;
        }
        if (f > MAX_SIGMOID) {
            return 1.0f;
        }
        // Maps f in [-8, 8] to index (f + 8) * 32, so f = 0 reads entry 256 and f = 8 reads entry
        // 512, the last one.
        return this.sigmoidTable[(int) ((f + MAX_SIGMOID) * 512.0f / MAX_SIGMOID / 2.0f)];
    }

    // Averages the input embeddings and collects the topK most probable labels, best first.
    public void decode(List<Integer> inputIds, int topK, List<ScoredItem<Float, Integer>> predictions, Activations hidden, Activations output) {
        // Reserves topK + 1 slots because a new entry is added before the weakest is removed.
        Preconditions.checkArgument(topK > 0);
        if (predictions instanceof ArrayList) {
            ((ArrayList) predictions).ensureCapacity(topK + 1);
        }
        Preconditions.checkArgument(hidden.length == this.hiddenSize);
        // hidden is reused between calls, so it must start at zero before the sums.
        for (int i2 = 0; i2 < hidden.length; i2++) {
            hidden.values[i2] = 0.0f;
        }
        for (Integer num : inputIds) {
            if (this.sparse) {
                this.hiddenLayer.forward(hidden, num.intValue());
                throw null;
            }
            Matrix2 matrix = this.inputMatrix;
            int intValue = num.intValue();
            // Each id must be a valid row of the input matrix, whose width must match hidden.
            Preconditions.checkArgument(hidden.length == matrix.cols);
            Preconditions.checkArgument(intValue >= 0);
            Preconditions.checkArgument(intValue < matrix.rows);
            for (int i3 = 0; i3 < matrix.cols; i3++) {
                float[] values = hidden.values;
                values[i3] = values[i3] + matrix.at(intValue, i3);
            }
        }
        // Scales every summed component by the NumericalUtils value for the input count.
        float decimalPlacesIntOrInt = NumericalUtils.decimalPlacesIntOrInt(1, inputIds.size());
        for (int i4 = 0; i4 < hidden.length; i4++) {
            hidden.values[i4] = hidden.values[i4] * decimalPlacesIntOrInt;
        }
        if (this.config.lossType == ModelConfig.LossType.HIRARCHICAL_SOFTMAX) {
            // The search starts at node 2 * labelCount - 2, so with 4 labels it begins at node 6.
            search(topK, (this.labelCount * 2) - 2, 0.0f, predictions, hidden);
        } else {
            if (!this.sparse || this.config.outputQuantization != 1) {
                // Fills output with one raw score per label; multiply checks that output has
                // labelCount entries.
                output.multiply(this.outputMatrix, hidden);
            } else if (output.length > 0) {
                this.outputLayer.forward(hidden, 0);
                throw null;
            }
            // Subtracting the maximum keeps every exponent at or below zero, so exp cannot
            // overflow.
            float f = output.get(0);
            for (int i5 = 1; i5 < this.labelCount; i5++) {
                f = Math.max(output.get(i5), f);
            }
            float f2 = 0.0f;
            for (int i6 = 0; i6 < this.labelCount; i6++) {
                // Raw scores [2, 1] give max 2, then exp values 1 and about 0.368, with sum about
                // 1.368.
                output.set(i6, (float) Math.exp((double) (output.get(i6) - f)));
                f2 += output.get(i6);
            }
            for (int i7 = 0; i7 < this.labelCount; i7++) {
                // Dividing by the sum makes the scores add up to 1, so [2, 1] becomes about 0.731
                // and 0.269.
                output.set(i7, output.get(i7) / f2);
            }
            for (int i8 = 0; i8 < this.labelCount; i8++) {
                // A full list only admits a label not below its weakest entry, so a tie is added
                // and then trimmed.
                if (predictions.size() != topK || !(output.get(i8) < predictions.get(predictions.size() - 1).first.floatValue())) {
                    predictions.add(new ScoredItem(Float.valueOf(output.get(i8)), Integer.valueOf(i8)));
                    Collections.sort(predictions, this.scoreComparator);
                    if (predictions.size() > topK) {
                        Collections.sort(predictions, this.scoreComparator);
                        predictions.remove(predictions.size() - 1);
                    }
                }
            }
        }
        // Guarantees the final order on both paths, including the empty-input case.
        Collections.sort(predictions, this.scoreComparator);
    }
}
