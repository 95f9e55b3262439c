/*
 * Runs a command-line round trip against one storage template chosen by its bean name. It creates
 * a bucket, puts a text object, reads it back and checks that it exists, then deletes the object
 * and the bucket, printing each result.
 */
package cn.melnonor.boot.example;

import cn.melnonor.boot.template.StorageTemplate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;

/**
 * 示例: 参数为模版bean名称(obsTemplate、ossTemplate或s3Template)、桶、键和文本
 */
@SpringBootApplication
public class ExampleApplication implements CommandLineRunner {

    private final ApplicationContext context;

    public ExampleApplication(ApplicationContext context) {
        this.context = context;
    }

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void run(String... args) throws Exception {
        // args must hold at least four entries; with fewer, indexing throws before any store call.
        // getBean fails if the name is not a StorageTemplate bean.
        StorageTemplate template = context.getBean(args[0], StorageTemplate.class);
        String bucket = args[1];
        String key = args[2];
        System.out.println("createBucket: " + template.createBucket(bucket));
        // The fourth argument is stored as its UTF-8 bytes, with a plain-text content type.
        template.putObject(bucket, key, new ByteArrayInputStream(args[3].getBytes(StandardCharsets.UTF_8)),
                Map.of("Content-Type", "text/plain"));
        System.out.println("putObject: done");
        // Try-with-resources closes the returned stream once it has been read.
        try (InputStream in = template.getObject(bucket, key)) {
            System.out.println("getObject: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        System.out.println("existObject: " + template.existObject(bucket, key));
        System.out.println("deleteObject: " + template.deleteObject(bucket, key));
        System.out.println("deleteBucket: " + template.deleteBucket(bucket));
    }
}
