/*
 * Collects strings in a concurrent queue while keeping a running character count, and streams them
 * to a Writer through a char buffer the caller supplies. clear empties the queue and resets the
 * count together.
 */
package com.tencent.cloudsdk;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 字符串链表
 */

public class StringChunkList implements Iterable<String> {

  public StringChunkList() {
    parts = new ConcurrentLinkedQueue<String>();
    totalLength = new AtomicInteger(0);
  }

  public int length() {
    // The count is raised only after the string is queued, so a reader running at the same time
    // may briefly see a smaller total than the queued strings hold.
    return totalLength.get();
  }

  // 添加一个元素, 返回累计的字符总长度
  public int append(String element) {
    // 先添加后计数
    int length = element.length();
    // A null element has already thrown at length(), so nothing is queued for it.
    parts.add(element);
    length = totalLength.addAndGet(length);
    return length;
  }

  // 把链表写到 writer
  public void writeTo(Writer writer, char[] buffer) throws IOException {
    // Returns without writing or flushing when the writer or buffer is missing or the buffer is
    // empty.
    if (writer == null || buffer == null || buffer.length == 0) {
      return;
    }
    int bufferLength = buffer.length;
    int bufferRemaining = bufferLength;
    Iterator<String> iterator = iterator();
    // 循环链表的所有元素
    while (iterator.hasNext()) {
      String str = iterator.next();
      int strRemaining = str.length();
      int srcBeginIndex = 0;
      // 循环元素的所有内容
      while (strRemaining > 0) {
        // 每次取缓存剩余空间和字符串剩余长度中的较小值
        int size = bufferRemaining > strRemaining ? strRemaining
            : bufferRemaining;
        int srcEndIndex = srcBeginIndex + size;
        // 拷贝一段字符(size 大小的内容)
        str.getChars(srcBeginIndex, srcEndIndex, buffer, bufferLength
            - bufferRemaining);
        // 更新可用标识
        strRemaining -= size;
        bufferRemaining -= size;
        srcBeginIndex += size;
        // Example with a 4-char buffer and the parts "abc" and "defgh": "abc" fills 3 slots, and
        // "d" completes the buffer, so "abcd" is written. "efgh" then fills the buffer and is
        // written, and the final partial write is skipped.
        if (bufferRemaining == 0) {
          // 如果缓存已经装满, 就写出并重置缓存
          writer.write(buffer, 0, bufferLength);
          bufferRemaining = bufferLength;
        }
      }
    }
    int bufferUsed = bufferLength - bufferRemaining;
    if (bufferUsed > 0) {
      // 如果还有剩下来内容, 写出
      writer.write(buffer, 0, bufferUsed);
    }
    writer.flush();
  }

  public void clear() {
    parts.clear();
    totalLength.set(0);
  }

  // 申明可迭代的(与标准循环兼容)
  @Override
  public Iterator<String> iterator() {
    return parts.iterator();
  }

  private ConcurrentLinkedQueue<String> parts = null;
  private AtomicInteger totalLength = null;
}
